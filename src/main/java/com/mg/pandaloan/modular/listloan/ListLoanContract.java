/*
 * MVP contract for a product list. The presenter fetches products either by a type or by a rank
 * parameter and value, and answers through the view's list, loading, content, empty and error
 * calls.
 */
package com.mg.pandaloan.modular.listloan;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.bean.LoanBean;

import java.util.List;

/**
 * Contract between the category or rank list and its presenter.
 */
public interface ListLoanContract {
    interface View extends BaseView<Presenter> {
        void showProductInfo(List<LoanBean> data);

        void showLoading();

        void showContent();

        void showEmptyView();

        void showErrorView(int errorCode, String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void getProducts(int type);

        /**
         * Takes a parameter name and its value as a pair, as a RankBean supplies them through
         * getSelectParam and getParamValue.
         */
        void getProductsByRank(String selectParam, int paramValue);
    }
}
