/*
 * Shows a recommendation home screen: a pull-to-refresh list of loan items under a header of
 * banners, tools and adverts, with a footer link. The root view is inflated once and kept, so
 * later onCreateView calls reuse it and its loaded data. initData creates the presenter and asks
 * for page 1; the presenter then calls back the show methods, which pass header data to
 * RecommandHeadView or replace the list contents. Pull-to-refresh and the error retry button both
 * reset to page 1. Resume and pause are passed on to the header, and onDestroy cancels the
 * presenter's work.
 */
package com.mg.pandaloan.modular.recommand;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.EmptyLayout;
import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;
import com.sellalin.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.sellalin.baselibrary.widget.refresh.PtrDefaultHandler;
import com.sellalin.baselibrary.widget.refresh.PtrFrameLayout;
import com.sellalin.baselibrary.widget.refresh.PtrHandler;
import com.google.gson.internal.$Gson$Preconditions;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.event.GoOptionalEvent;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.server.bean.AdvertisementBean;
import com.mg.pandaloan.server.bean.BannerBean;
import com.mg.pandaloan.server.bean.LoanBannerBean;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.bean.LoanCarouselInfoBean;
import com.mg.pandaloan.server.bean.LoanToolBean;
import com.mg.pandaloan.server.bean.RankBean;
import com.mg.pandaloan.ui.adapter.LoanListAdapter;
import com.mg.pandaloan.util.ImageLoader;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommandFragment extends BaseFragment implements View.OnClickListener,
        PtrHandler, RecommandContract.View, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Kept across view recreation so that the inflated hierarchy, adapter and loaded data are
     * reused, not rebuilt.
     */
    private View rootView;
    private ImageButton ivBank;
    private TextView tvTitle;
    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView wrvRecommandProdcuts;

    private EmptyLayout emptyLayout;
    private RecommandHeadView headView;
    private RecommandContract.Presenter mPresenter;
    /**
     * Every assignment in this class sets it back to 1 before a full load, so each request asks
     * for the first page.
     */
    private int pageNumber = 1;
    private LoanListAdapter recommandListAdapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and the adapter is then
     * notified.
     */
    private List<LoanBean> dataList;
    /**
     * Stays null until setRankData receives data; until then clicks on ivBank do nothing.
     */
    private RankBean rankData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the view and starts loading; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommand, null);
            initView(rootView, savedInstanceState);
            initData();
        } else {
            // A reused view may still show the pull-to-refresh header, so it is closed here.
            refresh_layout.refreshComplete();
        }
        // A view can have only one parent, and the container adds the returned view itself.
        // Detaching it from its old parent prevents an IllegalStateException on reuse.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View view, Bundle savedInstanceState) {
        ivBank = view.findViewById(R.id.ivBank);
        ivBank.setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tvTitle);

        refresh_layout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        wrvRecommandProdcuts = view.findViewById(R.id.wrvRecommandProdcuts);
        wrvRecommandProdcuts.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Wraps the refresh layout so that loading, empty, error and content states can be swapped
        // over it.
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.setEmptyButtonShow(true);
        emptyLayout.setEmptyDrawable(R.drawable.ic_def_empty);
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after an error reloads from the first page through the same call
                // initData uses.
                pageNumber = 1;
                mPresenter.loadRecommandInfo(pageNumber, AppKey.PAGE_SIZE);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvRecommandProdcuts.setLayoutManager(linearLayoutManager);
        dataList = new ArrayList<>();
        recommandListAdapter = new LoanListAdapter(getActivity(), dataList);
        recommandListAdapter.setOnItemClickListener(this);

        // The header is added before the adapter is set, so it appears above the loan items.
        headView = (RecommandHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.recommand_head_view, null);

        wrvRecommandProdcuts.addHeaderView(headView);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.recommand_footer_view_layout, null);
        footView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.addEvent("home_hot_rewrite_more");
                EventBus.getDefault().post(new GoOptionalEvent());
            }
        });
        wrvRecommandProdcuts.addFootView(footView);
        wrvRecommandProdcuts.setAdapter(recommandListAdapter);
    }

    protected void initData() {
        // Must run after initView, because the presenter's callbacks and the title line below use
        // views that initView binds.
        mPresenter = new RecommandPresenter(this);
        mPresenter.loadRecommandInfo(pageNumber, AppKey.PAGE_SIZE);
        tvTitle.setText(UserManager.ins().getRecommandName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(RecommandContract.Presenter presenter) {
        // checkNotNull throws on a null presenter rather than storing it.
        mPresenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showTopBanner(List<BannerBean> bannerBeanList) {
        if (bannerBeanList == null) {
            return;
        }
        headView.initBanner(bannerBeanList);
    }

    @Override
    public void showMidderBanner(LoanBannerBean loanBannerBean, List<LoanCarouselInfoBean> loanCarouselInfoList) {
        // Both the banner and the carousel list must be present, because the header reads the
        // carousel list without checking for null.
        if (loanBannerBean == null || loanCarouselInfoList == null)
            return;
        headView.showLoanBanner(loanBannerBean, loanCarouselInfoList);
    }

    @Override
    public void showLoanTool(List<LoanToolBean> loanToolBeanList) {
        // A null list is dropped here because RecommandHeadView.showLoanTool calls size() on the
        // list without checking it.
        if (loanToolBeanList == null) {
            return;
        }
        headView.showLoanTool(loanToolBeanList);
    }

    @Override
    public void showAdvertisement(List<AdvertisementBean> advertisementBeanList) {
        if (advertisementBeanList == null) {
            return;
        }
        headView.initAdvertisement(advertisementBeanList);
    }

    @Override
    public void showFirstRecommandInfo(List<LoanBean> loanBeanList) {
        // A null result leaves the current list and the refresh spinner as they are.
        if (loanBeanList == null) {
            return;
        }
        refresh_layout.refreshComplete();
        // Replaces the whole list instead of appending, which matches every load starting at page
        // 1.
        dataList.clear();
        dataList.addAll(loanBeanList);
        recommandListAdapter.notifyDataSetChanged();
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
    public void showErrorView(int errorCode, String errorMessage) {
        emptyLayout.showError();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip its callbacks once the fragment is no longer attached to an
        // activity.
        return isAdded();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler instead of the content argument, so a pull starts only when the list
        // is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, wrvRecommandProdcuts, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageNumber = 1;
        // Uses refresh instead of loadRecommandInfo. The refresh header is closed in
        // showFirstRecommandInfo.
        mPresenter.refresh(pageNumber, AppKey.PAGE_SIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            vp.removeView(rootView);
        }
    }

    @Override
    public void setRankData(RankBean data) {
        if (data == null) {
            return;
        }
        rankData = data;
        // An empty URL keeps the icon from the layout; otherwise R.drawable.iv_rank is the
        // placeholder while the image loads.
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            ImageLoader.ins().loadImage(getActivity(), data.getIconUrl(), R.drawable.iv_rank, ivBank);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.addEvent("home");
        // Restarts the header's rolling text, which onPause stops.
        headView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        headView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding presenter work so that no callbacks reach the view after it is
        // destroyed.
        mPresenter.cancel();
        mPresenter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBank:
                // Clicks are ignored until setRankData has stored data.
                if (rankData != null) {
                    StatisticsUtil.addEvent("home_title_r_btn");
                    ListLoanActivity.startByRank(getContext(), rankData.getTitle(), rankData.getSelectParam(), rankData.getParamValue());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The click position is used as a direct index into dataList.
        LoanBean data = dataList.get(position);
        if (data == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("_product_name", data.getTitle());
        StatisticsUtil.addEventWithParam("home_hot", param);
        ViewGT.gotoProductDetailWebActivity(getActivity(), data.getUrl(), String.valueOf(data.getId()), data.getTitle(), false);
    }

}
