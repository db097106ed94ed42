/*
 * Pairs the cash-book view, which can show loading, content, an error, an empty state or a record
 * list, with a presenter that loads records when asked.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;

import java.util.List;

public interface CoverCashBookContract {
    interface View extends BaseView<Presenter> {
        void showLoading();

        void showContent();

        void showErrorView(int errorCode, String errorMes);

        void showEmptyView();

        /**
         * Receives the whole filtered list; the view splits it further.
         */
        void showRecordInfo(List<CashBookRecord> datas);
    }

    interface Presenter extends BasePresenter {
        void loadRecord();
    }
}
