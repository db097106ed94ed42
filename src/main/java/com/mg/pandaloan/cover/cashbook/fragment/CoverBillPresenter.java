/*
 * Loads cash-book records through LitePal on a new thread, sorted by eachPeriodOfRepayment. It
 * drops TAG_HISTORY records that are already repaid and passes the rest to the view's
 * showRecordInfo from that same thread. The view's loading state is shown first, on the calling
 * thread. Each loadRecord call starts its own thread, so overlapping calls each deliver a result.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.support.annotation.NonNull;

import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.net.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CoverBillPresenter implements CoverBillContract.Presenter {
    CoverBillContract.View billView;
    final String TAG = "CoverCashBookPresenter";

    public CoverBillPresenter(@NonNull CoverBillContract.View  billView) {
        this.billView = billView;
        // The view receives this presenter; CoverBillFragment ignores it and keeps its own
        // reference.
        billView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void loadRecord() {
        billView.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // order adds an SQL ORDER BY on that column, which sorts ascending, so the
                // earliest repayment dates come first.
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
                billView.showRecordInfo(result);
            }
        }).start();
    }

    @Override
    public void cancel() {
        NetworkInterface.ins().cancelTag(TAG);
    }
}
