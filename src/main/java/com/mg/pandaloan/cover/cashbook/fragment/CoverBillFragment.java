/*
 * Shows the saved cash-book records in a scrolling list with a header and a spacer footer. Tapping
 * a row opens the detail screen for that record, and the add button opens it with no record. The
 * first onCreateView builds the views and creates a CoverBillPresenter. The presenter loads
 * records on a worker thread and hands them to showRecordInfo, which swaps them into the list the
 * adapter shares, on the UI thread. A RefreshEvent on the EventBus, registered from onCreate to
 * onDestroy, triggers a reload, and the root view is cached so the fragment reuses it instead of
 * inflating it again.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.cover.cashbook.view.CoverCashBookHeadView;
import com.mg.pandaloan.event.RefreshEvent;
import com.mg.pandaloan.ui.adapter.CoverCashBookListAdapter;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverBillFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, CoverBillContract.View,View.OnClickListener {
    /**
     * Assigned in initData, not through setPresenter, which does nothing.
     */
    CoverBillContract.Presenter mPresenter;
    private TextView tvTitle;
    private WrapRecyclerView wrvCashRecord;
    private ImageButton ibAddRecord;
    /**
     * Inflated once and kept after the view is destroyed, so the list and its rows survive when
     * the fragment's view is recreated.
     */
    private View rootView;
    private CoverCashBookListAdapter adapter;
    /**
     * The same list instance the adapter was built with; it is cleared and refilled in place so
     * the adapter sees the new rows.
     */
    private List<CashBookRecord> dataList;
    /**
     * List header whose sample view is shown when there are no records and hidden otherwise.
     */
    private CoverCashBookHeadView headView;

    @Override
    public void setPresenter(CoverBillContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach the fragment for
        // its whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views and starts the initial load; later
        // calls reuse the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cover_bill_layout, null);
            initView(rootView, container, savedInstanceState);
            initData();
        }
        // A cached root can still be attached to its old container, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("RtlHardcoded")
    protected void initView(View view, ViewGroup container, Bundle savedInstanceState) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ibAddRecord = (ImageButton) view.findViewById(R.id.ibAddRecord);
        wrvCashRecord = (WrapRecyclerView) view.findViewById(R.id.wrvCashRecord);
        new LinearLayoutManager(getContext()).setOrientation(LinearLayoutManager.VERTICAL);
        wrvCashRecord.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
        // A vertical linear layout stacks the records top to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvCashRecord.setLayoutManager(manager);
        // Inflated with attachToRoot false so the list, not the container, owns the header.
        headView = (CoverCashBookHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.cover_cash_book_head_view, container, false);
        // The footer is a transparent, full-width spacer dimen_10 tall that leaves a gap below the
        // last record.
        View footView = new View(getContext());
        footView.setBackgroundColor(getResources().getColor(R.color.transparent));
        footView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_10)));
        wrvCashRecord.addHeaderView(headView);
        wrvCashRecord.addFootView(footView);
        dataList = new ArrayList<CashBookRecord>();
        adapter = new CoverCashBookListAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(this);
        wrvCashRecord.setAdapter(adapter);
        ibAddRecord.setOnClickListener(this);
    }

    protected void initData() {
        // The presenter constructor calls setPresenter on this view before loadRecord starts the
        // background load.
        mPresenter = new CoverBillPresenter(this);
        mPresenter.loadRecord();
        tvTitle.setText(UserManager.ins().getBillName());
    }

    @Override
    public void showRecordInfo(final List<CashBookRecord> datas) {
        // The loading dialog is dismissed before the activity check, so it is hidden even when the
        // records are dropped.
        hideLoading();
        // A fragment that has left its activity meanwhile drops the records.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The presenter calls this method from its worker thread, so the list changes are posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes a reload replace the rows instead of appending to them; a
                // null or empty result leaves the list empty.
                dataList.clear();
                if (datas != null && datas.size() != 0) {
                    dataList.addAll(datas);
                    adapter.notifyDataSetChanged();
                    // With records present, the header's sample view is hidden.
                    headView.showOrHideSampleView(false);
                } else {
                    adapter.notifyDataSetChanged();
                    // The adapter is still notified so old rows disappear before the sample view
                    // is shown.
                    showEmptyView();
                }

            }
        });
    }

    /**
     * Delivered on the main thread; the reload shows the loading dialog again and re-reads the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        mPresenter.loadRecord();
    }


    @Override
    public void showLoading() {
        showLoadingDialog();
    }
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showEmptyView() {
        headView.showOrHideSampleView(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibAddRecord:
                // Passes null instead of a record, unlike a row tap.
                ViewGT.gotoCashBookDetailActivity(getContext(), null);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its container so the next onCreateView can attach it
        // again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position is used directly as an index into dataList.
        ViewGT.gotoCashBookDetailActivity(getContext(), dataList.get(position));
    }
}
