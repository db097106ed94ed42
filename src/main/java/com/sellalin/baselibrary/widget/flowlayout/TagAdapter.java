package com.sellalin.baselibrary.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the tag views of a TagFlowLayout from a list and holds the tags to show selected.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    final Set<Integer> preset = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return data.size();
    }

    View view(FlowLayout parent, int position) {
        return getView(parent, position, data.get(position));
    }

    public void setSelectedList(int... positions) {
        preset.clear();
        for (int position : positions) {
            preset.add(position);
        }
        if (layout != null) {
            layout.select(preset);
        }
    }
}
