/*
 * Shows a list of loan products in one of two modes: by category id, or by rank selection
 * parameters. The static starters pack intent extras, and initData reads them, builds the adapter
 * with mode-specific header, footer and background, and asks ListLoanPresenter to fetch. The
 * presenter drives the view through showLoading, showContent, showProductInfo and showErrorView.
 * Item taps log an analytics event chosen by mode and category, then open the product detail page.
 * On destroy, pending requests are cancelled; when launched from a push, back goes to the main
 * activity.
 */
package com.mg.pandaloan.modular.listloan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.EmptyLayout;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreContainer;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreHandler;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;
import com.mg.pandaloan.R;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.ui.adapter.OtherLoanListAdapter;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListLoanActivity extends BaseActivity implements ListLoanContract.View
        , View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Wrapped by emptyLayout, which swaps between loading, empty, error and content over this
     * container.
     */
    private LoadMoreRecycleViewContainer load_more;

    private WrapRecyclerView wrvRecommandProdcuts;
    private EmptyLayout emptyLayout;
    private ImageButton ibBack;

    private String title;

    /**
     * Category mode only; values 1 to 6 pick a banner and event names, and any other value keeps
     * the header's default image and logs no event.
     */
    private int typeId;
    /**
     * Rank mode only, as is paramValue; both are passed unchanged to the presenter.
     */
    private String selectParam;
    private int paramValue;
    private boolean isFromRank;
    /**
     * Set only by start; decides where back navigation goes.
     */
    private boolean isFromPush;

    /**
     * The adapter receives this same list object, so showProductInfo refills it in place instead
     * of replacing it.
     */
    private List<LoanBean> dataList;
    private OtherLoanListAdapter recommandListAdapter;
    private ListLoanContract.Presenter mPresenter;
    private TextView tvTitle;

    public static void start(Context context, String title, int typeId, boolean isFromPush) {
        Intent intent = new Intent(context, ListLoanActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("typeId", typeId);
        intent.putExtra("is_from_push", isFromPush);
        // A push opens this with the Application context, which needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Marks the launch as rank mode. No NEW_TASK flag is added, so the context should be an
     * Activity.
     */
    public static void startByRank(Context context, String title, String selectParam, int paramValue) {
        Intent intent = new Intent(context, ListLoanActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("selectParam", selectParam);
        intent.putExtra("paramValue", paramValue);
        intent.putExtra("isFromRank",true);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ibBack.setOnClickListener(this);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        wrvRecommandProdcuts = (WrapRecyclerView) findViewById(R.id.wrvRecommandProdcuts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        wrvRecommandProdcuts.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 默认配置
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(false);
        load_more.setLoadMoreHandler(this);
        load_more.loadMoreFinish(false, false);
        emptyLayout = new EmptyLayout(this, load_more);
        emptyLayout.setEmptyButtonShow(true);
        emptyLayout.setEmptyDrawable(R.drawable.ic_def_empty);
        // Retry re-issues the request for whichever mode the activity was launched in.
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromRank) {
                    mPresenter.getProductsByRank(selectParam,paramValue);
                } else {
                    mPresenter.getProducts(typeId);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvRecommandProdcuts.setLayoutManager(manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_list;
    }

    @Override
    public void initData() {
        // Missing extras default to null, 0 or false; a rank launch therefore has typeId 0, and a
        // category launch has selectParam null.
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("typeId",0);
        selectParam = getIntent().getStringExtra("selectParam");
        paramValue = getIntent().getIntExtra("paramValue",0);
        isFromRank = getIntent().getBooleanExtra("isFromRank",false);
        isFromPush = getIntent().getBooleanExtra("is_from_push",false);
        mPresenter = new ListLoanPresenter(this);
        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // The two branches differ in background colour, the adapter's boolean flag, the header and
        // footer layouts, the analytics event and which presenter call is made.
        if (isFromRank) {
            load_more.setBackgroundColor(getResources().getColor(R.color.rankColor));
            dataList = new ArrayList<>();
            recommandListAdapter = new OtherLoanListAdapter(this, dataList, true);
            recommandListAdapter.setOnItemClickListener(this);
            View headerView = LayoutInflater.from(this).inflate(R.layout.other_loan_header_type, null);
            View footerView = LayoutInflater.from(this).inflate(R.layout.other_loan_footer_type, null);
            wrvRecommandProdcuts.addFootView(footerView);
            wrvRecommandProdcuts.addHeaderView(headerView);
            wrvRecommandProdcuts.setAdapter(recommandListAdapter);
            mPresenter.getProductsByRank(selectParam,paramValue);
            StatisticsUtil.addEvent("loan_paihang");
        } else {
            load_more.setBackgroundColor(getResources().getColor(R.color.listLoanColor));
            dataList = new ArrayList<>();
            recommandListAdapter = new OtherLoanListAdapter(this, dataList, false);
            recommandListAdapter.setOnItemClickListener(this);
            View headerView = LayoutInflater.from(this).inflate(R.layout.other_loan_header_rank, null);
            // Only the category header is looked up for a banner image; the rank header is used as
            // inflated.
            ImageView ivHeadBg = (ImageView) headerView.findViewById(R.id.ivHeadbg);
            if (typeId == 1) {//芝麻贷
                StatisticsUtil.addEvent("loan_zhima");
                ivHeadBg.setImageResource(R.drawable.iv_banner_1);
            } else if (typeId == 2) {//公积金
                StatisticsUtil.addEvent("loan_gongjijin");
                ivHeadBg.setImageResource(R.drawable.iv_banner_2);
            } else if (typeId == 3) {//信用卡
                StatisticsUtil.addEvent("loan_xinyongka");
                ivHeadBg.setImageResource(R.drawable.iv_banner_3);
            } else if (typeId == 4) {//随借随还
                StatisticsUtil.addEvent("loan_suijiesuihuan");
                ivHeadBg.setImageResource(R.drawable.iv_banner_4);
            } else if (typeId == 5) {//极速小额
                StatisticsUtil.addEvent("loan_jisuxiaoe");
                ivHeadBg.setImageResource(R.drawable.iv_banner_5);
            } else if (typeId == 6) {//大额分期
                StatisticsUtil.addEvent("loan_daefenqi");
                ivHeadBg.setImageResource(R.drawable.iv_banner_6);
            }
            View footerView = LayoutInflater.from(this).inflate(R.layout.other_loan_footer_rank, null);
            wrvRecommandProdcuts.addFootView(footerView);
            wrvRecommandProdcuts.addHeaderView(headerView);
            wrvRecommandProdcuts.setAdapter(recommandListAdapter);
            mPresenter.getProducts(typeId);
        }
    }

    /**
     * Left empty because the presenter's constructor calls this while initData already keeps the
     * instance it creates.
     */
    @Override
    public void setPresenter(ListLoanContract.Presenter presenter) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showProductInfo(List<LoanBean> data) {
        // A null list leaves the current items and view state untouched.
        if (data == null) {
            return;
        }
        // Fewer than 10 items passes false as the second argument: 9 items give (true, false), and
        // 12 give (true, true).
        if (data.size() < 10) {
            load_more.loadMoreFinish(true, false);
        } else {
            load_more.loadMoreFinish(true, true);
        }
        dataList.clear();
        dataList.addAll(data);
        recommandListAdapter.notifyDataSetChanged();
        // The presenter calls showContent before this method, so an empty result of 0 items ends
        // on the empty view.
        if (dataList == null || dataList.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void showLoading() {
        emptyLayout.showLoading();
    }

    @Override
    public void showContent() {
        emptyLayout.showContent();
    }

    @Override
    public void showEmptyView() {
        emptyLayout.showEmpty();
    }

    @Override
    public void showErrorView(int errorCode, String errorMsg) {
        emptyLayout.showError();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }



    @Override
    public void onItemClick(View itemView, int position, long id) {
        // The position indexes dataList directly, and a null entry is ignored without navigating.
        LoanBean data = dataList.get(position);
        if (data == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("_product_name", data.getTitle());
        // A category id outside 1 to 6 logs nothing here, but the detail page still opens.
        if (isFromRank) {
            StatisticsUtil.addEventWithParam("loan_paihang_product",param);
        } else {
            if (typeId == 1) {//芝麻贷
                StatisticsUtil.addEventWithParam("loan_zhima_product",param);
            } else if (typeId == 2) {//公积金
                StatisticsUtil.addEventWithParam("loan_gongjijin_product",param);
            } else if (typeId == 3) {//信用卡
                StatisticsUtil.addEventWithParam("loan_xinyongka_product",param);
            } else if (typeId == 4) {//随借随还
                StatisticsUtil.addEventWithParam("loan_suijiesuihuan_product",param);
            } else if (typeId == 5) {//极速小额
                StatisticsUtil.addEventWithParam("loan_jisuxiaoe_product",param);
            } else if (typeId == 6) {//大额分期
                StatisticsUtil.addEventWithParam("loan_daefenqi_product",param);
            }
        }
        // Passes the product's URL, its id as a string, its title and false.
        ViewGT.gotoProductDetailWebActivity(this, data.getUrl(), String.valueOf(data.getId()), data.getTitle(), false);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ibBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Cancels requests sent with the presenter's tag before the reference is dropped;
        // mPresenter is null afterwards.
        super.onDestroy();
        mPresenter.cancel();
        mPresenter = null;
    }

    @Override
    public void onBackPressed() {
        // A push launch may leave nothing behind this screen, so back opens the main activity
        // instead of finishing.
        if (isFromPush) {
            ViewGT.gotoMainActivity(this);
        } else {
            super.onBackPressed();
        }
    }
}
