/*
 * Shows a cash-book summary above two tabs of records. The first onCreateView builds the views,
 * puts two CoverCashTabFragment pages in a ViewPager linked to a SmartTabLayout, and creates a
 * CoverCashBookPresenter that loads records on a worker thread. showRecordInfo posts the result to
 * the UI thread, gives the same list to both tabs with different filters, and computes the three
 * summary figures. A RefreshEvent received between onCreate and onDestroy reloads everything, and
 * the root view is cached and reused when the view is recreated.
 */
package com.mg.pandaloan.cover.cashbook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.smarttab.SmartTabLayout;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.cover.cashbook.adapter.TabAdapter;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.event.RefreshEvent;
import com.mg.pandaloan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverCashBookFragment extends BaseFragment implements CoverCashBookContract.View, View.OnClickListener {
    CoverCashBookContract.Presenter mPresenter;
    private TextView tvTitle;
    /**
     * These three summary labels are filled by updateLastSenvenDaysData: the near-term due amount,
     * the earliest upcoming date, and the total of all loaded records.
     */
    TextView tvAmountForLastServenDays;
    TextView tvLastRecentRepaymentDay;
    TextView tvReturnAmount;
    private ImageButton ibNotice;
    private SmartTabLayout tab_layout;
    private TabAdapter pageAdapter;

    private ViewPager vpContent;
    /**
     * Both pages are kept in fields so showRecordInfo can reach them directly: tabOne gets the
     * overdue filter and tabTwo the near-term one.
     */
    CoverCashTabFragment tabOne;
    CoverCashTabFragment tabTwo;

    private View rootView;

    public CoverCashBookFragment() {
    }

    @Override
    public void setPresenter(CoverCashBookContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, so refresh events also arrive while the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the views and starts the initial load; later calls reuse the
        // cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cover_cash_book_layout, null);
            initView(rootView, container, savedInstanceState);
            initData();
        }
        // A cached root may still sit in its old container, and Android rejects adding a view that
        // already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("RtlHardcoded")
    protected void initView(View view, ViewGroup container, Bundle savedInstanceState) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ibNotice = (ImageButton) view.findViewById(R.id.ibNotice);
        ibNotice.setOnClickListener(this);

        tvAmountForLastServenDays = (TextView) view.findViewById(R.id.tvReturnForServenDays);
        tvLastRecentRepaymentDay = (TextView) view.findViewById(R.id.tvLastRecentRepaymentDay);
        tvReturnAmount = (TextView) view.findViewById(R.id.tvReturnAmount);
        tab_layout = (SmartTabLayout) view.findViewById(R.id.tab_layout);
        vpContent = (ViewPager) view.findViewById(R.id.vpContent);

        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        pageAdapter = new TabAdapter(getChildFragmentManager());
        tabOne = new CoverCashTabFragment();
        tabTwo = new CoverCashTabFragment();
        // Page order matters: index 0 is the page showRecordInfo fills with isOverdue true.
        pageAdapter.addFragment(tabOne, "已逾期");
        pageAdapter.addFragment(tabTwo, "近七日待还");
        // With only two pages, a limit of one keeps both pages alive whichever is selected.
        vpContent.setOffscreenPageLimit(1);
        vpContent.setAdapter(pageAdapter);
        vpContent.setCurrentItem(0);
        tab_layout.setViewPager(vpContent);
    }

    protected void initData() {
        // The presenter constructor calls setPresenter before loadRecord starts its thread.
        mPresenter = new CoverCashBookPresenter(this);
        mPresenter.loadRecord();
        tvTitle.setText(UserManager.ins().getCashBookName());
    }

    @Override
    public void showRecordInfo(final List<CashBookRecord> datas) {
        // Runs on the UI thread because the presenter delivers results from a worker thread. A
        // fragment that has left its activity meanwhile drops the records.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both tabs get the same full list and filter it themselves: true selects overdue
                // records, false selects records tagged TAG_TODAY or TAG_SENVER_DAYS.
                tabOne.showRecordInfo(datas, true);
                tabTwo.showRecordInfo(datas, false);
                showLastServenDaysInfo(datas);
            }
        });

    }

    public void showLastServenDaysInfo(List<CashBookRecord> list) {
        // An empty list falls through to placeholders for all three figures.
        if (list.size() > 0) {
            // Formats only month and day, with Chinese unit characters after each.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            // Only the first record's date is checked; if it is null, all three figures fall back
            // to placeholders.
            if (list.get(0).getEachPeriodOfRepayment() != null) {
                double amount = 0d;
                String recentDay = "";
                double returnAmount = 0d;
                for (int i = 0; i < list.size(); i++) {
//数据已经按时间排序过,第一个if没逾期的就行
                    if (list.get(i).getDateTag() != CashBookRecord.TAG_HISTORY) {
                        if (TextUtils.isEmpty(recentDay)) {
                            recentDay = sdf.format(list.get(i).getEachPeriodOfRepayment());
                        }
                    }
                    // amount counts only TAG_TODAY and TAG_SENVER_DAYS records; for example,
                    // amounts of 100 today, 50 within seven days and 30 history give 150.0.
                    if (list.get(i).getDateTag() == CashBookRecord.TAG_TODAY || list.get(i).getDateTag() == CashBookRecord.TAG_SENVER_DAYS) {
                        amount += Double.valueOf(list.get(i).getAmountOfRepaymentForEachPeriod());
                    }
                    // returnAmount adds up every record regardless of tag; the same example gives
                    // 180.0.
                    returnAmount += Double.valueOf(list.get(i).getAmountOfRepaymentForEachPeriod());
                }
                // String.valueOf on a double yields text such as 150.0, not a two-decimal amount.
                updateLastSenvenDaysData(String.valueOf(amount), recentDay, String.valueOf(returnAmount));
            } else {
                updateLastSenvenDaysData("", "", "");
            }
        } else {
            updateLastSenvenDaysData("", "", "");
        }

    }

    /**
     * An empty argument means no data: the amounts fall back to "00.00" and the date falls back to
     * "+∞".
     */
    public void updateLastSenvenDaysData(String amount, String recentDay, String returnAmount) {
        if (!TextUtils.isEmpty(amount)) {
            tvAmountForLastServenDays.setText(amount);
        } else {
            tvAmountForLastServenDays.setText("00.00");
        }

        if (!TextUtils.isEmpty(recentDay)) {
            tvLastRecentRepaymentDay.setText(recentDay);
        } else {
            tvLastRecentRepaymentDay.setText("+∞");
        }

        if (!TextUtils.isEmpty(returnAmount)) {
            tvReturnAmount.setText(returnAmount);
        } else {
            tvReturnAmount.setText("00.00");
        }
    }

    /**
     * Left empty, like showContent, showErrorView and showEmptyView; this view changes nothing for
     * these states.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showErrorView(int errorCode, String errorMes) {
    }

    @Override
    public void showEmptyView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        mPresenter.loadRecord();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibNotice:
                // The notice button only shows a fixed toast.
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
        EventBus.getDefault().unregister(this);
    }
}
