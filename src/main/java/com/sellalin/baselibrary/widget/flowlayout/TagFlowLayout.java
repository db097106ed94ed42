package com.sellalin.baselibrary.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * FlowLayout of tags from a TagAdapter. A tap selects or unselects a tag (a selected tag view is
 * setSelected); with a maximum of 1 the tap moves the selection.
 */
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> selected = new TreeSet<>();
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.view(this, i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(view);
        }
        select(adapter.preset);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    void select(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }

    private void toggle(int position) {
        Set<Integer> next = new TreeSet<>(selected);
        if (!next.remove(position)) {
            if (maxSelectCount == 1) {
                next.clear();
            }
            if (maxSelectCount < 1 || next.size() < maxSelectCount) {
                next.add(position);
            }
        }
        select(next);
        if (onSelectListener != null) {
            onSelectListener.onSelected(getSelectedList());
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
