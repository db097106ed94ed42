/*
 * One record-list page inside the cash-book tabs, with a header and a clickable footer. It loads
 * nothing itself: the parent fragment calls showRecordInfo with the full record list and a flag.
 * The page then keeps either the overdue records or those tagged TAG_TODAY or TAG_SENVER_DAYS, and
 * posts the change to the UI thread. Tapping a row opens that record's detail screen, and tapping
 * the footer opens the detail screen with no record. The root view is inflated once and reused
 * when the view is recreated.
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

import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;
import com.mg.pandaloan.R;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.cover.cashbook.view.CoverCashBookHeadView;
import com.mg.pandaloan.ui.adapter.CoverCashBookListAdapter;
import com.mg.pandaloan.util.ToastUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.List;

public class CoverCashTabFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Inflated once and kept after the view is destroyed, so the page keeps its rows when the
     * ViewPager recreates its view.
     */
    private View rootView;
    private WrapRecyclerView wrvCashRecord;
    private CoverCashBookListAdapter adapter;
    /**
     * The same list instance the adapter was built with; showRecordInfo refills it in place.
     */
    private List<CashBookRecord> dataList;
    private CoverCashBookHeadView headView;

    public CoverCashTabFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls reuse the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cover_cash_tab_layout, null);
            initView(rootView, container, savedInstanceState);
            initData();
        }
        // Detaches a cached root still held by its old container before it is handed back.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("RtlHardcoded")
    protected void initView(View view, ViewGroup container, Bundle savedInstanceState) {
        wrvCashRecord = (WrapRecyclerView) view.findViewById(R.id.wrvCashRecord);
        new LinearLayoutManager(getContext()).setOrientation(LinearLayoutManager.VERTICAL);
        wrvCashRecord.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvCashRecord.setLayoutManager(manager);
        dataList = new ArrayList<CashBookRecord>();
        adapter = new CoverCashBookListAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(this);
        // Inflated with attachToRoot false so the list owns the header; its sample view marks an
        // empty page.
        headView = (CoverCashBookHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.cover_cash_book_head_view, container, false);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.cover_cash_book_footer_view, container, false);
        // The footer spans the full width and takes its content's height.
        footView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        wrvCashRecord.addHeaderView(headView);
        wrvCashRecord.addFootView(footView);
        wrvCashRecord.setAdapter(adapter);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null instead of a record, unlike a row tap.
                ViewGT.gotoCashBookDetailActivity(getContext(), null);
            }
        });
    }

    /**
     * Left empty: this page's rows come only from showRecordInfo.
     */
    protected void initData() {
    }

    public void showRecordInfo(final List<CashBookRecord> datas, final boolean isOverdue) {
        // A tab that has left its activity (getActivity() is null) drops the records.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes each call replace the page's rows.
                dataList.clear();
                if (datas != null && datas.size() > 0) {
                    if (isOverdue) {
                        for (int i = 0; i < datas.size(); i++) {
                            // The overdue page relies on the record's isOverdue flag, not its date
                            // tag.
                            if (datas.get(i).isOverdue()) {
                                dataList.add(datas.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            // The near-term page keeps only these two tags; records with any other
                            // tag are skipped.
                            if (datas.get(i).getDateTag() == CashBookRecord.TAG_TODAY || datas.get(i).getDateTag() == CashBookRecord.TAG_SENVER_DAYS) {
                                dataList.add(datas.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Records can arrive and still all be filtered out, for example a list with
                    // only other tags on the near-term page, so the sample view is shown for an
                    // empty filtered result too.
                    if (dataList.size() == 0) {
                        headView.showOrHideSampleView(true);
                    } else {
                        headView.showOrHideSampleView(false);
                    }
                } else {
                    // A null or empty input clears the rows and shows the sample view.
                    adapter.notifyDataSetChanged();
                    headView.showOrHideSampleView(true);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibNotice:
                ToastUtil.showToast("你还没有未读消息");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can attach it again.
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
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position is used directly as an index into the filtered dataList.
        ViewGT.gotoCashBookDetailActivity(getContext(), dataList.get(position));
    }
}
