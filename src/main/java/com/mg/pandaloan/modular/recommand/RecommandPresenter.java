/*
 * Loads one page of recommended products for the home screen and fills the view with the result.
 * Both `refresh` and `loadRecommandInfo` issue the same request. Gson parses the reply into a
 * `RecommandResult`, whose data object feeds each section of the view in turn. The only difference
 * is that `loadRecommandInfo` shows a loading state first. Every request carries `TAG`, so
 * `cancel` can drop whatever is still pending. The presenter keeps the view it was built with and
 * registers itself on that view.
 */
package com.mg.pandaloan.modular.recommand;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.google.gson.Gson;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.result.RecommandResult;

public class RecommandPresenter implements RecommandContract.Presenter {

    /**
     * Used as the network tag for both fetch methods, which is what lets `cancel` find and drop
     * their requests through `cancelTag`.
     */
    final String TAG = "RecommandPresenter";

    RecommandContract.View recommandView;

    /**
     * Calls `setPresenter` on the view right away, so the view and the presenter hold references
     * to each other from construction on.
     */
    public RecommandPresenter(@NonNull RecommandContract.View recommandView) {
        this.recommandView = recommandView;
        this.recommandView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh(int page, int pageSize) {
        // Unlike `loadRecommandInfo`, no loading state is shown first, so content already on
        // screen stays visible until the reply replaces it or an error view does.
        API.ins().getRecommandProducts(TAG, AppKey.PAGE_RECOMMAND, page, pageSize, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statuCode, String message, int id, boolean fromCache) {
                // A null body, or JSON without a data object, goes to the error view with the HTTP
                // status and message instead of an error number and message.
                if (response != null) {
                    RecommandResult recommandResult = new Gson().fromJson(response, RecommandResult.class);
                    if (recommandResult != null && recommandResult.getData() != null) {
                        // `showContent` runs before any section is filled. Only the product list
                        // is null-checked. The other sections are passed straight to the view even
                        // when null, so the view methods must cope with null.
                        recommandView.showContent();

                        if(recommandResult.getData().getRecommendProducts() != null) {
                            recommandView.showFirstRecommandInfo(recommandResult.getData().getRecommendProducts());
                        }
                        recommandView.showTopBanner(recommandResult.getData().getTopNavs());
                        recommandView.showMidderBanner(recommandResult.getData().getBanner(), recommandResult.getData().getBannerNewsList());
                        recommandView.showLoanTool(recommandResult.getData().getMidAds());
                        recommandView.showAdvertisement(recommandResult.getData().getMidNavs());
                        recommandView.setRankData(recommandResult.getData().getTopRightEntry());

                    } else {
                        recommandView.showErrorView(statuCode, message);
                    }

                } else {
                    recommandView.showErrorView(statuCode, message);
                }
                return false;
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                // Transport failures report the callback's own error number and text rather than
                // an HTTP status.
                recommandView.showErrorView(errorNo, strMsg);
            }
        });

    }

    @Override
    public void loadRecommandInfo(int page, int pageSize) {
        // The loading state set here is left only through `showContent` or `showErrorView`, and
        // every path below reaches exactly one of them.
        recommandView.showLoading();
        API.ins().getRecommandProducts(TAG, AppKey.PAGE_RECOMMAND, page, pageSize, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int statuCode, String message, int id, boolean fromCache) {
                if (response != null) {
                    RecommandResult recommandResult = new Gson().fromJson(response, RecommandResult.class);
                    if (recommandResult != null && recommandResult.getData() != null) {
                        recommandView.showContent();

                        if(recommandResult.getData().getRecommendProducts() != null) {
                            recommandView.showFirstRecommandInfo(recommandResult.getData().getRecommendProducts());
                        }
                        recommandView.showTopBanner(recommandResult.getData().getTopNavs());
                        recommandView.showMidderBanner(recommandResult.getData().getBanner(), recommandResult.getData().getBannerNewsList());
                        recommandView.showLoanTool(recommandResult.getData().getMidAds());
                        recommandView.showAdvertisement(recommandResult.getData().getMidNavs());
                        recommandView.setRankData(recommandResult.getData().getTopRightEntry());

                    } else {
                        recommandView.showErrorView(statuCode, message);
                    }

                } else {
                    recommandView.showErrorView(statuCode, message);
                }
                return false;
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                recommandView.showErrorView(errorNo, strMsg);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels every request issued under `TAG`, including one started by `refresh` or
        // `loadRecommandInfo` that has not answered yet.
        NetworkInterface.ins().cancelTag(TAG);
    }
}
