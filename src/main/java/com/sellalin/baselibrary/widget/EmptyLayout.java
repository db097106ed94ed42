/*
 * The constructor swaps this layout into the content's slot in its parent and puts the content
 * inside at full size. It then adds three state views built in code, each hidden at first. Each
 * show method makes exactly one child visible and hides all the others. The error button and the
 * empty button both call one retry listener, set through setErrorButtonClickListener. The empty
 * button stays hidden unless setEmptyButtonShow turns it on.
 */
package com.sellalin.baselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading, empty and error states over a content view. It takes the content's place in its
 * parent (with the content's layout params) and holds the content and the state views.
 */
public class EmptyLayout extends FrameLayout {

    private final View content;
    private final View loadingView, emptyView, errorView;
    private final ImageView emptyImage;
    private final Button emptyButton;
    private OnClickListener errorListener;

    public EmptyLayout(Context context, View content) {
        super(context);
        this.content = content;
        // content must already have a parent, and that parent must be a ViewGroup; otherwise this
        // constructor throws.
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Removing the content first frees its index, so this layout lands exactly where the
        // content was, with its old layout params.
        parent.removeViewAt(index);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parent.addView(this, index, params);

        // One wrapper reads errorListener at click time, so a listener set after construction
        // still takes effect.
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.onClick(v);
                }
            }
        };
        loadingView = state(null, "加载中...", null);
        emptyImage = new ImageView(context);
        emptyButton = button("刷新", retry);
        emptyButton.setVisibility(GONE);
        emptyView = state(emptyImage, "暂无数据", emptyButton);
        errorView = state(null, "加载失败", button("重试", retry));
    }

    private Button button(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private View state(View image, String text, View button) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (image != null) {
            layout.addView(image);
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF999999);
        // The padding is 24 raw pixels, not scaled by density.
        textView.setPadding(0, 24, 0, 24);
        layout.addView(textView);
        if (button != null) {
            layout.addView(button);
        }
        // Each state starts hidden. Because it is added after the content, it is drawn above it.
        layout.setVisibility(GONE);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return layout;
    }

    /**
     * Visits every child, so a view added to this layout later is also hidden whenever a state is
     * shown.
     */
    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
        }
    }

    public void setEmptyDrawable(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyButtonShow(boolean show) {
        emptyButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setErrorButtonClickListener(OnClickListener listener) {
        errorListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(content);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }
}
