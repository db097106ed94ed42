/*
 * Loads the filter options and product pages through API, parses each JSON reply with Gson and
 * pushes the result into OptionalContract.View. Three product methods call the same endpoint.
 * loadProductsInfo shows a loading overlay first, refresh does not, and loadMoreProductsInfo hands
 * back a list to append, or null on any failure. Every request is made under TAG, which cancel
 * uses to drop requests still in flight.
 */
package com.mg.pandaloan.modular.optional;

import android.support.annotation.NonNull;

import com.sellalin.baselibrary.net.StringResponseCallback;
import com.google.gson.Gson;
import com.mg.pandaloan.net.NetworkInterface;
import com.mg.pandaloan.server.api.API;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.result.OptionalConditionResult;
import com.mg.pandaloan.server.result.OptionalProductsResult;

import java.util.ArrayList;

public class OptionalPresenter implements OptionalContract.Presenter{
    /**
     * Label passed with every request from this presenter, and the key cancel uses.
     */
    final String TAG = "OptionalPresenter";

    @NonNull
    OptionalContract.View optionalView;

    public OptionalPresenter(@NonNull OptionalContract.View view) {
        optionalView = view;
        // Hands the view this presenter as soon as it exists.
        optionalView.setPresenter(this);
    }

    @Override
    public void start() {
        getLoanOptionalInfo();
    }

    @Override
    public void refresh(int guaranteeId, int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize) {
        API.ins().getLoanOptionalProducts(TAG, guaranteeId,
                loanAmountRangeId, termId, selectOrder, pageNumber, pageSize, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String errorMessage, int id, boolean fromCache) {
                // refresh differs from loadProductsInfo only in not showing the loading state, so
                // the pull-to-refresh header stays the only indicator. A reply with data but no
                // product list shows an empty list.
                if (response!=null){
                    OptionalProductsResult loanProductsResult = new Gson().fromJson(response,OptionalProductsResult.class);
                    if (loanProductsResult!=null&& loanProductsResult.getData()!=null){
                        optionalView.showContent();
                        optionalView.showProductsInfo(loanProductsResult.getData().getRecommendProducts() != null ? loanProductsResult.getData().getRecommendProducts() : new ArrayList<LoanBean>());
                    }else {
                        optionalView.showErrorView(errorCode,errorMessage);
                    }
                }else {
                    optionalView.showErrorView(errorCode,errorMessage);
                }
                return false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                optionalView.showErrorView(errorCode,errorMessage);
            }
        });
    }

    @Override
    public void loadProductsInfo(int guaranteeId,int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize) {
        // The overlay stays up until showContent or showErrorView replaces it in the callback.
        optionalView.showLoading();
        API.ins().getLoanOptionalProducts(TAG, guaranteeId,
        loanAmountRangeId, termId, selectOrder, pageNumber, pageSize, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String errorMessage, int id, boolean fromCache) {
                if (response!=null){
                    OptionalProductsResult loanProductsResult = new Gson().fromJson(response,OptionalProductsResult.class);
                    // An unparseable reply or one without data shows the error view with the
                    // callback's code and message. A missing product list becomes an empty list,
                    // so the view shows its empty state.
                    if (loanProductsResult!=null&& loanProductsResult.getData()!=null){
                        optionalView.showContent();
                        optionalView.showProductsInfo(loanProductsResult.getData().getRecommendProducts() != null ? loanProductsResult.getData().getRecommendProducts() : new ArrayList<LoanBean>());
                    }else {
                        optionalView.showErrorView(errorCode,errorMessage);
                    }
                }else {
                    optionalView.showErrorView(errorCode,errorMessage);
                }
                return false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                optionalView.showErrorView(errorCode,errorMessage);
            }
        });
    }

    @Override
    public void loadMoreProductsInfo(int guaranteeId,int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize) {
        // The next page is asked with the same filters as the first.
        API.ins().getLoanOptionalProducts(TAG, guaranteeId, loanAmountRangeId, termId, selectOrder, pageNumber, pageSize, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String errorMessage, int id, boolean fromCache) {
                if (response != null) {
                    OptionalProductsResult loanProductsResult = new Gson().fromJson(response, OptionalProductsResult.class);
                    // A non-null reply that cannot be parsed, or has no product list, counts as a
                    // failed request.
                    if (loanProductsResult != null && loanProductsResult.getData() != null && loanProductsResult.getData().getRecommendProducts() != null) {
                        optionalView.showMoreProductsInfo(loanProductsResult.getData().getRecommendProducts());
                    } else {
                        optionalView.showMoreProductsInfo(null);
                    }
                } else {
                    optionalView.showMoreProductsInfo(null);
                }
                return false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                optionalView.showMoreProductsInfo(null);
            }
        });
    }

    @Override
    public void getLoanOptionalInfo() {
        // Results are delivered only through the view's four setters. Until they arrive, the
        // fragment keeps the lists null and calls start() again on the next filter tap.
        API.ins().getLoanOptionalInfo(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorCode, String errorMessage, int id, boolean fromCache) {
                if (response != null) {
                    OptionalConditionResult loanOptionalResult = new Gson().fromJson(response, OptionalConditionResult.class);
                    // All four lists are set from one reply, and any of them may still be null if
                    // the reply lacks it.
                    if (loanOptionalResult != null && loanOptionalResult.getData() != null) {
                        optionalView.setGuaranteeInfo(loanOptionalResult.getData().getGuarantees());
                        optionalView.setAmountRangesInfo(loanOptionalResult.getData().getLoanAmountRanges());
                        optionalView.setTermsInfo(loanOptionalResult.getData().getTerms());
                        optionalView.setOrderByInfo(loanOptionalResult.getData().getSelectOrders());
                    }
                }
                return false;
            }

            // Failures are dropped without telling the view, so the option lists stay as they
            // were.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels the pending requests made under this presenter's tag, which covers every request
        // it issues.
        NetworkInterface.ins().cancelTag(TAG);
    }

}
