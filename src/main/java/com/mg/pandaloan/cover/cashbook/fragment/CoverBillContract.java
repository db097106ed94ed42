/*
 * Pairs a view that shows a loading state and then either a record list or an empty state with a
 * presenter that loads the records when asked.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import com.sellalin.baselibrary.base.BasePresenter;
import com.sellalin.baselibrary.base.BaseView;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;

import java.util.List;

public interface CoverBillContract {
    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showEmptyView();

        void showRecordInfo(List<CashBookRecord> datas);
    }

    interface Presenter extends BasePresenter {
        void loadRecord();
    }
}
