/*
 * Shows a pageable list of loan products with three filter popups, pull-to-refresh and load-more,
 * and acts as the view that OptionalPresenter drives. initData creates the presenter, which
 * fetches the filter option lists into the set*Info fields and loads page 1. Filter changes arrive
 * as EventBus events between onCreate and onDestroy; each stores the new id and reloads page 1
 * with every current id. pageNumber is shared by all queries: a first-page load resets it to 1,
 * and only a successful load-more moves it forward.
 */
package com.mg.pandaloan.modular.optional;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.EmptyLayout;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreContainer;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreHandler;
import com.sellalin.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.recycle.WrapRecyclerView;
import com.sellalin.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.sellalin.baselibrary.widget.refresh.PtrDefaultHandler;
import com.sellalin.baselibrary.widget.refresh.PtrFrameLayout;
import com.sellalin.baselibrary.widget.refresh.PtrHandler;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.base.BaseFragment;
import com.mg.pandaloan.event.ConditionChangedEvent;
import com.mg.pandaloan.event.OrderByChangedEvent;
import com.mg.pandaloan.event.TargetChangedEvent;
import com.mg.pandaloan.modular.optional.filter.LoanConditionWindow;
import com.mg.pandaloan.modular.optional.filter.LoanTargetWindow;
import com.mg.pandaloan.modular.optional.filter.OrderByPopWindow;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.server.bean.LoanGuaranteeBean;
import com.mg.pandaloan.server.bean.LoanOrderByBean;
import com.mg.pandaloan.server.bean.LoanRangeBean;
import com.mg.pandaloan.server.bean.LoanTermBean;
import com.mg.pandaloan.ui.adapter.LoanListAdapter;
import com.mg.pandaloan.util.PhoneInfoUtil;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One fragment serves as click listener, refresh handler, load-more handler, presenter view and
 * list item listener.
 */
public class OptionalFragment extends BaseFragment implements View.OnClickListener,PtrHandler,
        LoadMoreHandler,OptionalContract.View,BaseRecyclerAdapter.OnItemClickListener{
    /**
     * Inflated once and reused across view recreations, so the fields found in initView stay
     * valid.
     */
    private View rootView;
    private EmptyLayout emptyLayout;
    private RelativeLayout rlTip;
    private ImageView ivCloseTip;
    private WrapRecyclerView wrvProdcuts;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private TextView tvLoanCondition,tvLoanTarget,tvOrderBy,tvTitle;
    private LoanListAdapter adapter;
    private List<LoanBean> dataList;
    private View vLoanFilter;
    private List<LoanGuaranteeBean> guaranteeBeanList;
    private List<LoanRangeBean> rangeBeanList;
    private List<LoanTermBean> termBeanList;
    private List<LoanOrderByBean> orderByBeanList;
    OptionalContract.Presenter mPresenter;
    private OrderByPopWindow orderByPopWindow = null;
    private LoanConditionWindow loanConditionWindow = null;
    private LoanTargetWindow loanTargetWindow = null;
    /**
     * The four filter ids start at 0 and are sent in every request until an event replaces them.
     */
    private int loanAmountRangeId;
    private int termId;
    private int guaranteeId;
    private int selectOrderId;
    /**
     * The last page shown. Load-more asks for pageNumber + 1, so page 1 is the first-page state.
     */
    private int pageNumber = 1;

    public OptionalFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received even while the
        // view is torn down.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call builds the view and starts loading. Later calls reuse the view and only
        // end any refresh still running.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_optiona, null);
            initView(rootView, savedInstanceState);
            initData();
        } else {
            refresh_layout.refreshComplete();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvLoanCondition = (TextView) rootView.findViewById(R.id.tvLoanCondition);
        tvLoanTarget = (TextView) rootView.findViewById(R.id.tvLoanTarget);
        tvOrderBy = (TextView) rootView.findViewById(R.id.tvOrderBy);
        rlTip = (RelativeLayout) rootView.findViewById(R.id.rlTip);
        ivCloseTip = (ImageView) rootView.findViewById(R.id.ivCloseTip);
        vLoanFilter = rootView.findViewById(R.id.vLoanFilter);
        tvLoanCondition.setOnClickListener(this);
        tvLoanTarget.setOnClickListener(this);
        tvOrderBy.setOnClickListener(this);
        ivCloseTip.setOnClickListener(this);
        refresh_layout = (PtrClassicFrameLayout) this.rootView.findViewById(R.id.refresh_layout);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more = (LoadMoreRecycleViewContainer) this.rootView.findViewById(R.id.load_more);
        wrvProdcuts = (WrapRecyclerView) rootView.findViewById(R.id.wrvProdcuts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvProdcuts.setOverScrollMode(wrvProdcuts.OVER_SCROLL_NEVER);
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(false);
        load_more.setLoadMoreHandler(this);

        // The EmptyLayout is given refresh_layout, and its loading, empty and error states are
        // switched by the presenter callbacks below.
        emptyLayout = new EmptyLayout(getActivity(),refresh_layout);
        emptyLayout.setEmptyButtonShow(false);
        emptyLayout.setEmptyDrawable(R.drawable.ic_def_empty);
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // queryBySelect also resets pageNumber, so this line has no further effect.
                pageNumber = 1;
                queryBySelect();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        wrvProdcuts.setLayoutManager(manager);
        dataList = new ArrayList<>();
        adapter = new LoanListAdapter(getActivity(),dataList);
        wrvProdcuts.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    protected void initData() {
        // The presenter's constructor calls setPresenter, which is empty here, so mPresenter is
        // kept only through this field.
        mPresenter = new OptionalPresenter(this);
        // start() fetches the filter option lists, while queryBySelect below loads products in a
        // separate request.
        mPresenter.start();
        tvTitle.setText(UserManager.ins().getOptioncalName());
        queryBySelect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so the next onCreateView can attach it to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    /**
     * Every filter change and error retry goes through here: back to page 1, and the presenter
     * replaces the whole list.
     */
    private void queryBySelect(){
        pageNumber = 1;
        mPresenter.loadProductsInfo(guaranteeId,loanAmountRangeId,termId,selectOrderId,pageNumber,AppKey.PAGE_SIZE);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ConditionChangedEvent event) {
        guaranteeId = event.getGuaranteeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("_class_name", event.getName());
        // Records the chosen guarantee name for analytics before the reload.
        StatisticsUtil.addEventWithParam("loan_filter_own", map);
        queryBySelect();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TargetChangedEvent event) {
        // One event carries both the term and the amount range, and they are stored together.
        termId = event.getTermId();
        loanAmountRangeId = event.getAmountRangeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("_periods", event.getTermInfo());
        map.put("_amount", event.getAmountRangeInfo());
        StatisticsUtil.addEventWithParam("loan_filter_will", map);
        queryBySelect();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderByChangedEvent event) {
        selectOrderId = event.getOrderById();
        HashMap<String, String> map = new HashMap<>();
        map.put("_by_sort", event.getInfo());
        StatisticsUtil.addEventWithParam("loan_filter_sort", map);
        queryBySelect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLoanCondition:
                // While an option list has not arrived, a tap fetches the options again and opens
                // no popup, so the user must tap again once the list is set.
                if (guaranteeBeanList == null){
                    mPresenter.start();
                }else {
                    showLoanConditionPopupWindow(guaranteeBeanList);
                }
                break;
            case R.id.tvLoanTarget:
                // The target popup needs both lists, so it waits until both have arrived.
                if ((rangeBeanList == null) || termBeanList == null){
                    mPresenter.start();
                }else {
                    showLoanTargetPopupWindow(rangeBeanList,termBeanList);
                }
                break;
            case R.id.tvOrderBy:
                if (orderByBeanList == null){
                    mPresenter.start();
                }else {
                    showOrderByPopupWindow(orderByBeanList);
                }
                break;
            case R.id.ivCloseTip:
                StatisticsUtil.addEvent("loan_tips_close");
                rlTip.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the RecyclerView rather than the content argument, so a pull starts a refresh
        // only when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, wrvProdcuts, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh goes back to page 1 with the current filters. The presenter's refresh path
        // shows no loading overlay.
        pageNumber = 1;
        mPresenter.refresh(guaranteeId,loanAmountRangeId,termId,selectOrderId,pageNumber,AppKey.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        StatisticsUtil.addEvent("loan_loading_more");
        // pageNumber is not changed here. showMoreProductsInfo raises it only on success, so a
        // failed request asks for the same page next time.
        mPresenter.loadMoreProductsInfo(guaranteeId,loanAmountRangeId,termId,selectOrderId,pageNumber+1,AppKey.PAGE_SIZE);
    }

    @Override
    public void setGuaranteeInfo(List<LoanGuaranteeBean> guaranteeBeanList) {
        this.guaranteeBeanList = guaranteeBeanList;
    }

    @Override
    public void setAmountRangesInfo(List<LoanRangeBean> rangeBeanList) {
        this.rangeBeanList = rangeBeanList;
    }

    @Override
    public void setTermsInfo(List<LoanTermBean> termBeanList) {
        this.termBeanList = termBeanList;
    }

    @Override
    public void setOrderByInfo(List<LoanOrderByBean> orderByBeanList) {
        this.orderByBeanList = orderByBeanList;
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // position indexes dataList directly, so it assumes the adapter adds no rows before the
        // products.
        LoanBean item = dataList.get(position);
        if (item == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("_product_name", item.getTitle());
        StatisticsUtil.addEventWithParam("loan_product", map);
        // Opens the product page with its URL, its id as a string and its title.
        ViewGT.gotoProductDetailWebActivity(getActivity(), item.getUrl(), String.valueOf(item.getId()), item.getTitle(), false);
    }

    /**
     * 显示条件弹窗
     */
    private void showLoanConditionPopupWindow(List<LoanGuaranteeBean> guaranteeBeanList){
        // The popup is built once, with the list passed on first use. Lists that arrive later do
        // not reach a popup that already exists.
        if (loanConditionWindow == null){
            loanConditionWindow = new LoanConditionWindow(getActivity(),guaranteeBeanList);
            int [] location = new int[2];
            vLoanFilter.getLocationOnScreen(location);
            // The margin is the filter bar's bottom edge measured from below the status bar. For
            // example, if the bar is at screen y 200 with height 48 and the status bar is 24, the
            // margin is 224.
            loanConditionWindow.setMargin(location[1]+vLoanFilter.getHeight()- PhoneInfoUtil.getStatusBarHeight(getActivity()));
        }
        loanConditionWindow.show(tvLoanCondition);
    }

    /**
     * 显示目标弹窗
     */
    private void showLoanTargetPopupWindow(List<LoanRangeBean> rangeList,List<LoanTermBean> termList){
        if (loanTargetWindow==null){
            loanTargetWindow = new LoanTargetWindow(getActivity(),rangeList,termList);
            int [] location = new int[2];
            vLoanFilter.getLocationOnScreen(location);
            // Uses the same margin as the condition popup, so all three popups open just under the
            // filter bar.
            loanTargetWindow.setMargin(location[1]+vLoanFilter.getHeight()-PhoneInfoUtil.getStatusBarHeight(getActivity()));
        }
        loanTargetWindow.show(tvLoanTarget);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.addEvent("loan");
    }

    /**
     * 显示排序弹窗
     */
    private void showOrderByPopupWindow(List<LoanOrderByBean> orderBys){
        if (orderByPopWindow==null){
            orderByPopWindow = new OrderByPopWindow(getActivity(),orderBys);
            int [] location = new int[2];
            vLoanFilter.getLocationOnScreen(location);
            // Uses the same margin as the other two popups.
            orderByPopWindow.setMargin(location[1]+vLoanFilter.getHeight()-PhoneInfoUtil.getStatusBarHeight(getActivity()));
        }
        orderByPopWindow.show(tvOrderBy);
    }

    @Override
    public void setPresenter(OptionalContract.Presenter presenter) {

    }

    @Override
    public void showProductsInfo(List<LoanBean> productList) {
        // Ends the pull-to-refresh header for both the refresh and the first-page load.
        refresh_layout.refreshComplete();
        // The first page is judged short when it has fewer than 5 items, not PAGE_SIZE. For
        // example, 3 products pass false as the second flag, which stops load-more.
        if (productList.size() < 5) {
            load_more.loadMoreFinish(true, false);
        } else {
            load_more.loadMoreFinish(true, true);
        }
        // Replaces the list rather than appending, since this path always carries page 1.
        dataList.clear();
        dataList.addAll(productList);
        adapter.notifyDataSetChanged();
        // The presenter calls showContent before this method, so for an empty page the empty state
        // replaces the content view.
        if (dataList.size() == 0)
            showEmptyView();
    }

    @Override
    public void showMoreProductsInfo(List<LoanBean> productList) {
        // null is the presenter's signal for a failed or unparseable page. The list and pageNumber
        // stay unchanged.
        if (productList==null){
            load_more.loadMoreFinish(false,false);
            return;
        }
        pageNumber += 1;
        // A page shorter than PAGE_SIZE is treated as the last. For example, with PAGE_SIZE 10, 7
        // items mark the end.
        if (productList.size()<AppKey.PAGE_SIZE){
            load_more.loadMoreFinish(false,false);
        } else {
            load_more.loadMoreFinish(false,true);
        }
        dataList.addAll(productList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // The presenter can check this before updating the view, and it is false once the fragment
        // is detached from its activity.
        return isAdded();
    }

    @Override
    public void showLoading(){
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
    public void showErrorView(int errorCode,String errorMessage) {
        // The error code and message are ignored, and only the generic error state with its retry
        // button is shown.
        emptyLayout.showError();
    }

}
