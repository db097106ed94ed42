/*
 * MVP contract for the loan tab. getLoanOptionalInfo feeds four option lists to the view through
 * its set calls: guarantees, amount ranges, terms and sort orders. Every product request then
 * takes one id from each list plus a page number and size. A first page and a later page have
 * separate view calls, and isActive reports whether the view can still take results.
 */
package com.mg.pandaloan.modular.optional;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.bean.LoanGuaranteeBean;
import com.mg.pandaloan.server.bean.LoanOrderByBean;
import com.mg.pandaloan.server.bean.LoanRangeBean;
import com.mg.pandaloan.server.bean.LoanTermBean;

import java.util.List;

/**
 * Contract between the loan tab and its presenter: the filter options, and the product pages for
 * the chosen filters.
 */
public interface OptionalContract {
    interface View extends BaseView<Presenter> {
        void setGuaranteeInfo(List<LoanGuaranteeBean> guaranteeBeanList);

        void setAmountRangesInfo(List<LoanRangeBean> rangeBeanList);

        void setTermsInfo(List<LoanTermBean> termBeanList);

        void setOrderByInfo(List<LoanOrderByBean> orderByBeanList);

        void showProductsInfo(List<LoanBean> productList);

        void showMoreProductsInfo(List<LoanBean> productList);

        void showLoading();

        void showContent();

        void showEmptyView();

        void showErrorView(int errorCode, String errorMessage);

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void getLoanOptionalInfo();

        /**
         * guaranteeId, loanAmountRangeId, termId and selectOrder are ids from the
         * LoanGuaranteeBean, LoanRangeBean, LoanTermBean and LoanOrderByBean lists. pageNumber and
         * pageSize pick the slice of results.
         */
        void loadProductsInfo(int guaranteeId, int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize);

        void refresh(int guaranteeId, int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize);

        /**
         * Takes the same arguments as loadProductsInfo. Only pageNumber is expected to move on,
         * while the four filter ids stay those of the first page.
         */
        void loadMoreProductsInfo(int guaranteeId, int loanAmountRangeId, int termId, int selectOrder, int pageNumber, int pageSize);
    }
}
