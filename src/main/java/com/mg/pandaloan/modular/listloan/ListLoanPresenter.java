/*
 * Fetches loan product lists for a ListLoanContract.View, either by category type or by rank
 * parameters, and maps each response onto view states. Each fetch first shows loading, then parses
 * the JSON body with Gson into ListLoanResult. A body with data switches to content and passes on
 * any product list; null content, a null parse or missing data shows the error view. Every request
 * carries the same tag, so cancel drops them together, and the constructor registers this
 * presenter with its view.
 */
package com.mg.pandaloan.modular.listloan;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.google.gson.Gson;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.result.ListLoanResult;

public class ListLoanPresenter implements ListLoanContract.Presenter {
    /**
     * The same string for every request and every instance; cancel matches on it.
     */
    final String TAG = "ListLoanPresenter";

    ListLoanContract.View listLoanView;

    public ListLoanPresenter(@NonNull ListLoanContract.View view) {
        this.listLoanView = view;
        // Hands this presenter to the view during construction, before any fetch starts.
        listLoanView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * A response that parses but has no recommendProducts still switches to content and never
     * reaches showProductInfo, so no empty view appears. A failed request shows the error view.
     */
    @Override
    public void getProducts(int type) {
        // Loading is shown first, so a later callback replaces it with content or error.
        listLoanView.showLoading();
        API.ins().getProductsByType(TAG, type, new StringResponseCallback() {


            @Override
            public boolean onStringResponse(String content, int code, String desc, int id, boolean fromCache) {
                if (content != null) {
                    // Gson returns null for empty content, which then falls to the error branch.
                    ListLoanResult result = new Gson().fromJson(content, ListLoanResult.class);
                    if (result != null && result.getData() != null) {
                        listLoanView.showContent();
                        if (result.getData().getRecommendProducts() != null) {
                            listLoanView.showProductInfo(result.getData().getRecommendProducts());
                        }
                    } else {
                        listLoanView.showErrorView(code, desc);
                    }
                } else {
                    listLoanView.showErrorView(code, desc);
                }
                return false;
            }

            @Override
            public void onError(int code, String desc) {
                listLoanView.showErrorView(code, desc);
            }
        });
    }

    @Override
    public void getProductsByRank(String selectParam, int paramValue) {
        listLoanView.showLoading();
        API.ins().getProductsByRank(TAG, selectParam, paramValue, new StringResponseCallback() {


            @Override
            public boolean onStringResponse(String content, int code, String desc, int id, boolean fromCache) {
                if (content != null) {
                    ListLoanResult result = new Gson().fromJson(content, ListLoanResult.class);
                    if (result != null && result.getData() != null) {
                        listLoanView.showContent();
                        if (result.getData().getRecommendProducts() != null) {
                            listLoanView.showProductInfo(result.getData().getRecommendProducts());
                        }
                    } else {
                        listLoanView.showErrorView(code, desc);
                    }
                } else {
                    listLoanView.showErrorView(code, desc);
                }
                return false;
            }

            @Override
            public void onError(int code, String desc) {
                listLoanView.showErrorView(code, desc);
            }
        });
    }


    @Override
    public void cancel() {
        // Both fetch methods send with TAG, so this cancels whichever of them is still pending.
        NetworkInterface.ins().cancelTag(TAG);
    }
}
