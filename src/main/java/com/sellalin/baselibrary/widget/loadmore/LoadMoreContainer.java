package com.sellalin.baselibrary.widget.loadmore;

/**
 * A list container that asks its LoadMoreHandler for the next page.
 */
public interface LoadMoreContainer {

    void useDefaultFooter(int visibility);

    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** Ends a load: emptyResult with nothing more hides the footer. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
