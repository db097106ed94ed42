/*
 * Hosts the bottom tab bar, building its tabs from the navigation list held by UserManager and
 * reacting to an event that jumps to the optional tab. initView sets up the FragmentTabHost, then
 * initData builds the tabs and registers for EventBus events, which onDestroy undoes. Tab titles,
 * icons and fragment classes live in three lists filled in step, so one index selects all three
 * for a tab, and that index is also the tab's tag. A back press exits only when repeated within
 * two seconds.
 */
package com.mg.pandaloan.ui.activity;

import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellalin.baselibrary.runtime.ActivityManager;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.cover.cashbook.fragment.CoverBillFragment;
import com.mg.pandaloan.cover.cashbook.fragment.CoverCashBookFragment;
import com.mg.pandaloan.event.GoOptionalEvent;
import com.mg.pandaloan.modular.optional.OptionalFragment;
import com.mg.pandaloan.modular.person_center.PersonCenterFragment;
import com.mg.pandaloan.modular.recommand.RecommandFragment;
import com.mg.pandaloan.server.bean.NavigationBean;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private FragmentTabHost tabHost;
    private List<Class> mFragmentArray;
    private List<String> tabTitles;
    private List<Integer> tabIcons;

    /**
     * Tab index of the optional tab, or -1 when the navigation list has none; the GoOptionalEvent
     * handler checks it before switching.
     */
    private int more_product_index = -1;//发现 下的more product

    /**
     * Time in milliseconds of the last back press that only showed the exit toast.
     */
    private long last_back_time = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Must run before any addTab call; tab fragments are placed into the flContent container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.flContent);
    }

    @Override
    public void initData() {
        initNavigationTabs();
        // Registered after the tabs are built, so the event handler works against a populated tab
        // host.
        EventBus.getDefault().register(this);
    }

    private void initNavigationTabs(){
        tabTitles = new ArrayList<>();
        tabIcons = new ArrayList<>();
        mFragmentArray = new ArrayList<>();
        List<NavigationBean> navigationBeans = UserManager.ins().getNavigationTabs();

        int size = navigationBeans.size();
        // Each known id appends one title, one icon and one fragment class; unknown ids append
        // nothing, keeping the three lists the same length. For example, ids recommend, unknown,
        // optional, me give tabs 0, 1 and 2, with more_product_index set to 1. A blank name falls
        // back to a string resource, and every branch but the TAB_ME one also stores the chosen
        // name in UserManager. A repeated id adds a repeated tab.
        for (int i = 0; i < size; i++) {
            NavigationBean navigationBean = navigationBeans.get(i);
            if (navigationBean.getId() == AppKey.TAB_RECOMMAND) {
                if (!TextUtils.isEmpty(navigationBean.getName())) {
                    tabTitles.add(navigationBean.getName());
                    UserManager.ins().setRecommandName(navigationBean.getName());
                } else {
                    tabTitles.add(getString(R.string.tab_recommand_title));
                    UserManager.ins().setRecommandName(getString(R.string.tab_recommand_title));
                }
                tabIcons.add(R.drawable.tab_recommand_selector);
                mFragmentArray.add(RecommandFragment.class);
            } else if (navigationBean.getId() == AppKey.TAB_OPTIONAL) {
                if (!TextUtils.isEmpty(navigationBean.getName())) {
                    tabTitles.add(navigationBean.getName());
                    UserManager.ins().setOptioncalName(navigationBean.getName());
                }else{
                    UserManager.ins().setOptioncalName(getString(R.string.tab_optional_title));
                    tabTitles.add(getString(R.string.tab_optional_title));
                }
                tabIcons.add(R.drawable.tab_optional_selector);
                mFragmentArray.add(OptionalFragment.class);

                // tab index, not position in the navigation list
                more_product_index = mFragmentArray.size() - 1;
            } else if (navigationBean.getId() == AppKey.TAB_ME) {
                if (!TextUtils.isEmpty(navigationBean.getName())) {
                    tabTitles.add(navigationBean.getName());
                } else {
                    tabTitles.add(getString(R.string.tab_person_title));
                }
                tabIcons.add(R.drawable.tab_me_selector);
                mFragmentArray.add(PersonCenterFragment.class);
            } else if (navigationBean.getId() == AppKey.TAB_COVER_CASH_BOOK) {
                if (!TextUtils.isEmpty(navigationBean.getName())) {
                    tabTitles.add(navigationBean.getName());
                    UserManager.ins().setCashBookName(navigationBean.getName());
                } else {
                    tabTitles.add(getString(R.string.tab_cover_cash_book_title));
                    UserManager.ins().setCashBookName(getString(R.string.tab_cover_cash_book_title));
                }
                tabIcons.add(R.drawable.tab_cover_cash_book_selector);
                mFragmentArray.add(CoverCashBookFragment.class);
            }else if (navigationBean.getId() == AppKey.TAB_BILL) {
                if (!TextUtils.isEmpty(navigationBean.getName())) {
                    tabTitles.add(navigationBean.getName());
                    UserManager.ins().setBillName(navigationBean.getName());
                } else {
                    tabTitles.add(getString(R.string.tab_cover_bill_title));
                    UserManager.ins().setBillName(getString(R.string.tab_cover_bill_title));
                }
                tabIcons.add(R.drawable.tab_cover_bill_selector);
                mFragmentArray.add(CoverBillFragment.class);
            }
        }

        int fragmentSize = mFragmentArray.size();

        for (int i = 0; i < fragmentSize; i++) {
            // The tag is the index as a string, which onTabChanged parses back to look up the
            // title.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(i))
                    .setIndicator(getTabView(i));
            tabHost.addTab(tabSpec, mFragmentArray.get(i),
                    null);
        }
        tabHost.getTabWidget().setDividerDrawable(R.color.transparent);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // Any exception while building or logging the event is caught and printed, so
                    // it does not escape the tab-change callback.
                    map.put("_nav_name", tabTitles.get(Integer.valueOf(tabId)));
                    StatisticsUtil.addEventWithParam("navigation", map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Inflates one indicator from the parallel lists, so position must be below their size; here
     * it is called after they are filled.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_tab_icon);
        tvTitle.setText(tabTitles.get(position));
        ivImage.setImageResource(tabIcons.get(position));
        return view;
    }

    /**
     * Delivered on the main thread, where view changes must happen; does nothing when no optional
     * tab was built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(GoOptionalEvent goOptionalEvent){
        if(more_product_index >= 0){
            tabHost.setCurrentTab(more_product_index);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // A press more than 2000 ms after the last recorded one shows the toast and records its
        // time; otherwise the app exits. With a press at 10000 ms, a second at 11500 ms exits,
        // while one at 12500 ms only shows the toast again.
        if (current - last_back_time > 2000){
            ToastUtil.showToast(getString(R.string.app_exit));
            last_back_time = current;
        }else{
            // Lets the analytics library save its data before the app exit call runs.
            MobclickAgent.onKillProcess(this);
            ActivityManager.ins().AppExit(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }
}
