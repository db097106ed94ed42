package com.sellalin.baselibrary.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;

/**
 * Layout container around a WrapRecyclerView. Its footer loads the next page on a tap, or, with
 * auto load-more, when the list is scrolled to its end.
 */
public class LoadMoreRecycleViewContainer extends FrameLayout implements LoadMoreContainer {

    private WrapRecyclerView list;
    private TextView footer;
    private LoadMoreHandler handler;
    private boolean autoLoadMore;
    private boolean hasMore = true;
    private boolean loading;

    public LoadMoreRecycleViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WrapRecyclerView) {
                list = (WrapRecyclerView) getChildAt(i);
            }
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void useDefaultFooter(int visibility) {
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF999999);
        footer.setText("点击加载更多");
        footer.setVisibility(visibility);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // A gone item still takes its height in a RecyclerView, so the text sits in a holder
        // that shrinks to nothing when the text is gone.
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(footer, LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
        holder.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.addFootView(holder);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (footer != null) {
            footer.setVisibility(emptyResult && !hasMore ? GONE : VISIBLE);
            footer.setText(hasMore ? "点击加载更多" : "没有更多了");
        }
    }

    private void loadMore() {
        if (!hasMore || loading || handler == null) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setText("正在加载...");
        }
        handler.onLoadMore(this);
    }
}
