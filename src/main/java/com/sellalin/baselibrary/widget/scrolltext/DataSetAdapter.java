package com.sellalin.baselibrary.widget.scrolltext;

import java.util.List;

/**
 * The items a VerticalScrollTextView shows, each as the text text(item) gives.
 */
public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract String text(T data);

    int getCount() {
        return data.size();
    }

    String getText(int position) {
        return text(data.get(position));
    }
}
