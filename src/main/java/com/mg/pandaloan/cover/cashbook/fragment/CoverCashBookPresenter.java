/*
 * Loads cash-book records through LitePal on a new thread, sorted ascending by
 * eachPeriodOfRepayment. It drops TAG_HISTORY records that are already repaid and passes the rest
 * to the view's showRecordInfo from that worker thread. Unlike the bill presenter, it asks the
 * view for no loading state. Each loadRecord call starts its own thread, so overlapping calls each
 * deliver a result.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.support.annotation.NonNull;

import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.net.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CoverCashBookPresenter implements CoverCashBookContract.Presenter {
    CoverCashBookContract.View cashBookView;
    final String TAG = "CoverCashBookPresenter";

    public CoverCashBookPresenter(@NonNull CoverCashBookContract.View cashBookView) {
        this.cashBookView = cashBookView;
        // The view receives this presenter; CoverCashBookFragment ignores it and keeps its own
        // reference.
        cashBookView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void loadRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CashBookRecord> datas = DataSupport.order("eachPeriodOfRepayment").find(CashBookRecord.class);
                List<CashBookRecord> result = new ArrayList<>();
                // records tagged -1 are kept only while not yet repaid
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getDateTag() == CashBookRecord.TAG_HISTORY) {
                        if (!datas.get(i).isRepayment()) {
                            result.add(datas.get(i));
                        }
                    } else {
                        result.add(datas.get(i));
                    }
                }
                // Delivered off the UI thread; the view posts the change to its activity.
                cashBookView.showRecordInfo(result);
            }
        }).start();
    }

    @Override
    public void cancel() {
        NetworkInterface.ins().cancelTag(TAG);
    }
}
