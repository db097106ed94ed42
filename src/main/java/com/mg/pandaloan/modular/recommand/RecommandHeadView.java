/*
 * A header view that is inflated from XML and placed above the recommendation list.
 * onFinishInflate binds every child view and the fixed click listeners, so the fill methods work
 * only after inflation. Four sections are filled separately by the fragment: a top banner pager, a
 * loan banner with an apply button and rolling text, two loan tool slots, and an advert pager that
 * the user can dismiss. Clicks log a statistics event and then open a page or post
 * GoOptionalEvent. The host's onPause and onResume must be passed on so that the rolling text
 * stops and restarts.
 */
package com.mg.pandaloan.modular.recommand;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.SlidingIndicator;
import com.sellalin.baselibrary.widget.scrolltext.DataSetAdapter;
import com.sellalin.baselibrary.widget.scrolltext.VerticalScrollTextView;
import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.R;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.event.GoOptionalEvent;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.server.bean.AdvertisementBean;
import com.mg.pandaloan.server.bean.BannerBean;
import com.mg.pandaloan.server.bean.LoanBannerBean;
import com.mg.pandaloan.server.bean.LoanCarouselInfoBean;
import com.mg.pandaloan.server.bean.LoanToolBean;
import com.mg.pandaloan.ui.adapter.AdvertisementPagerAdapter;
import com.mg.pandaloan.ui.adapter.BannerPagerAdapter;
import com.mg.pandaloan.util.ImageLoader;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommandHeadView extends LinearLayout implements View.OnClickListener {

    RelativeLayout rlBannerContainer;
    ViewPager vpBanner;
    SlidingIndicator siBanner;

    TextView tvPassRate;
    TextView tvApply;
    TextView tvLoanMax;
    TextView tvLoanUnit;
    LinearLayout llLoanMax;
    ImageView ivLoanAdverIconOne;
    TextView tvLoanAdverTitleOne;
    TextView tvLoanAdverDescOne;
    LinearLayout llLoanAdverOne;
    ImageView ivLoanAdverIcon;
    TextView tvLoanAdverTitleTwo;
    TextView tvLoanAdverDescTwo;
    LinearLayout llLoanAdverTwo;

    TextView tvMoreAdvertisement;
    TextView tvIngore;
    LinearLayout llIngoreView;
    ViewPager vpAdvertisement;
    SlidingIndicator siAdvertisement;

    TextView tvMoreProducts;

    VerticalScrollTextView verticalRollingView;

    /**
     * This two-argument constructor is the one layout inflation uses; child views are bound later
     * in onFinishInflate.
     */
    public RecommandHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rlBannerContainer = findViewById(R.id.rlBannerContainer);
        vpBanner = findViewById(R.id.vpBanner);
        siBanner = findViewById(R.id.siBanner);

        tvPassRate = findViewById(R.id.tvPassRate);
        tvApply = findViewById(R.id.tvApply);
        tvLoanMax = findViewById(R.id.tvLoanMax);
        tvLoanUnit = findViewById(R.id.tvLoanUnit);
        llLoanMax = findViewById(R.id.llLoanMax);
        ivLoanAdverIconOne = findViewById(R.id.ivLoanAdverIconOne);
        tvLoanAdverTitleOne = findViewById(R.id.tvLoanAdverTitleOne);
        tvLoanAdverDescOne = findViewById(R.id.tvLoanAdverDescOne);
        llLoanAdverOne = findViewById(R.id.llLoanAdverOne);
        ivLoanAdverIcon = findViewById(R.id.ivLoanAdverIcon);
        tvLoanAdverTitleTwo = findViewById(R.id.tvLoanAdverTitleTwo);
        tvLoanAdverDescTwo = findViewById(R.id.tvLoanAdverDescTwo);
        llLoanAdverTwo = findViewById(R.id.llLoanAdverTwo);

        tvMoreAdvertisement = findViewById(R.id.tvMoreAdvertisement);
        tvIngore = findViewById(R.id.tvIngore);

        vpAdvertisement = findViewById(R.id.vpAdvertisement);
        siAdvertisement = findViewById(R.id.siAdvertisement);

        llIngoreView = findViewById(R.id.llIngoreView);

        tvMoreProducts = findViewById(R.id.tvMoreProducts);

        verticalRollingView = findViewById(R.id.verticalRollingView);

        // The fixed buttons get their listeners once here. The loan slots, apply button and
        // rolling text get theirs each time data arrives.
        tvIngore.setOnClickListener(this);
        tvMoreAdvertisement.setOnClickListener(this);
        tvMoreProducts.setOnClickListener(this);
    }

    /**
     * Null or empty data hides the whole banner block instead of showing an empty pager.
     */
    public void initBanner(List<BannerBean> data) {
        if (data == null || data.size() == 0) {
            rlBannerContainer.setVisibility(GONE);
            return;
        }
        rlBannerContainer.setVisibility(VISIBLE);

        // Each call builds a new adapter, so new data replaces the previous pages.
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(data, getContext());
        vpBanner.setAdapter(bannerPagerAdapter);

        // This is a ceiling division. With 9 items and a count of 4, 9 % 4 is 1, so the page count
        // is 9 / 4 + 1 = 3; with 8 items it is exactly 2.
        int pageCount = 0;
        if (data.size() % AppKey.ITEM_COUNTS == 0) {
            pageCount = data.size() / AppKey.ITEM_COUNTS;
        } else {
            pageCount = (data.size() / AppKey.ITEM_COUNTS + 1);
        }

        // The indicator is shown only when there is more than one page, and the first dot is
        // selected to match the starting page.
        if (pageCount > 1) {
            siBanner.setVisibility(VISIBLE);
            siBanner.setCount(pageCount);
            siBanner.onItemSelect(0);
        } else {
            siBanner.setVisibility(GONE);
        }

        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page the user swipes to.
                siBanner.onItemSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initAdvertisement(List<AdvertisementBean> data) {
        // Hiding llIngoreView removes the whole advert section, including its ignore and more
        // buttons.
        if (data == null || data.size() == 0) {
            llIngoreView.setVisibility(GONE);
            return;
        }
        llIngoreView.setVisibility(VISIBLE);

        AdvertisementPagerAdapter adapter = new AdvertisementPagerAdapter(data, getContext());
        vpAdvertisement.setAdapter(adapter);

        int pageCount = 0;
        // Uses the same ceiling division as initBanner to get the indicator's page count.
        if (data.size() % AppKey.ITEM_COUNTS == 0) {
            pageCount = data.size() / AppKey.ITEM_COUNTS;
        } else {
            pageCount = (data.size() / AppKey.ITEM_COUNTS + 1);
        }

        if (pageCount > 1) {
            siAdvertisement.setVisibility(VISIBLE);
            siAdvertisement.setCount(pageCount);
            siAdvertisement.onItemSelect(0);
        } else {
            siAdvertisement.setVisibility(GONE);
        }

        vpAdvertisement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                siAdvertisement.onItemSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public void showLoanTool(List<LoanToolBean> loanToolBeanList) {
        // Only the first two entries are used, one for each fixed slot, and any further entries
        // are ignored. The list must not be null, because size() is called on it directly.
        if (loanToolBeanList.size() > 0) {

            // Declared final so the anonymous click listener can capture this entry.
            final LoanToolBean loanToolBean = loanToolBeanList.get(0);
            ImageLoader.ins().loadImage(getContext(), loanToolBean.getIconUrl(), R.drawable.ic_def_image, ivLoanAdverIconOne);
            // An empty name or description leaves the text already in that slot unchanged.
            if (!TextUtils.isEmpty(loanToolBean.getName())) {
                tvLoanAdverTitleOne.setText(loanToolBean.getName());
            }
            if (!TextUtils.isEmpty(loanToolBean.getDescription())) {
                tvLoanAdverDescOne.setText(loanToolBean.getDescription());
            }
            llLoanAdverOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("_product_name", loanToolBean.getName());
                    StatisticsUtil.addEventWithParam("home_add_credit_card", param);
                    // The slot opens the entry's URL as a product detail page, after logging its
                    // name under the first slot's event name.
                    ViewGT.gotoProductDetailWebActivity(getContext(), loanToolBean.getUrl(),
                            loanToolBean.getProductId(), loanToolBean.getName(), false);
                }
            });
        }

        // The second slot is filled the same way but logs under its own event name.
        if (loanToolBeanList.size() > 1) {
            final LoanToolBean loanToolBean = loanToolBeanList.get(1);
            ImageLoader.ins().loadImage(getContext(), loanToolBean.getIconUrl(), R.drawable.ic_def_image, ivLoanAdverIcon);
            if (!TextUtils.isEmpty(loanToolBean.getName())) {
                tvLoanAdverTitleTwo.setText(loanToolBean.getName());
            }
            if (!TextUtils.isEmpty(loanToolBean.getDescription())) {
                tvLoanAdverDescTwo.setText(loanToolBean.getDescription());
            }
            llLoanAdverTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("_product_name", loanToolBean.getName());
                    StatisticsUtil.addEventWithParam("home_add_query_credit", param);
                    ViewGT.gotoProductDetailWebActivity(getContext(), loanToolBean.getUrl(),
                            loanToolBean.getProductId(), loanToolBean.getName(), false);
                }
            });
        }
    }

    public void showLoanBanner(final LoanBannerBean loanBannerBean, final List<LoanCarouselInfoBean> loanCarouselInfoBeanList) {
        // A null banner skips the ceiling, pass rate and apply button, but the rolling text below
        // is still set up. The carousel list must not be null.
        if (loanBannerBean != null) {
            tvLoanMax.setText(loanBannerBean.getCreditCeiling());
            tvLoanUnit.setText(loanBannerBean.getUnit());
            // The pass rate is formatted into the string resource, and a percent sign is appended
            // after it.
            tvPassRate.setText(getContext().getString(R.string.loanPassRate, loanBannerBean.getPassRate()) + "%");
            tvApply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.addEvent("home_customization_button");
                    // A user whose name is set goes straight to the fixed credit-card loan
                    // category (type 3). Otherwise, or with no cached user, they are sent to the
                    // verification page.
                    if (UserManager.ins().getLoginUser() != null && !TextUtils.isEmpty(UserManager.ins().getLoginUser().getName())) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("_class_name", "用信用卡贷");
                        StatisticsUtil.addEventWithParam("home_product_classify", param);
                        ListLoanActivity.start(getContext(), "用信用卡贷", 3, false);
                    } else {
                        // The verification page gets the banner's URL, captured when this listener
                        // was created.
                        ViewGT.gotoVerificationWebActivity(getContext(), loanBannerBean.getUrl(), false, getContext().getString(R.string.realNameAuthentication));
                    }
                }
            });
        }
        verticalRollingView.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HashMap<String, String> param = new HashMap<>();
                // The clicked position indexes the carousel list passed to this call, which is the
                // same list the adapter below displays.
                param.put("_product_name", loanCarouselInfoBeanList.get(position).getProductName());
                StatisticsUtil.addEventWithParam("home_customization_scrolling", param);
                ViewGT.gotoProductDetailWebActivity(getContext(), loanCarouselInfoBeanList.get(position).getUrl(),
                        loanCarouselInfoBeanList.get(position).getId() + "", loanCarouselInfoBeanList.get(position).getProductName(), false);
            }
        });
        verticalRollingView.setDataSetAdapter(new DataSetAdapter<LoanCarouselInfoBean>(loanCarouselInfoBeanList) {
            @Override
            protected String text(LoanCarouselInfoBean data) {
                // Every literal "%s" in the description is replaced with the product name; for
                // example "%s approved" with name "A" becomes "A approved".
                return data.getDescription().replace("%s", data.getProductName());
            }
        });
        // Playback starts as soon as data arrives; onPause and onResume then stop and restart it.
        verticalRollingView.startPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIngore:
                StatisticsUtil.addEvent("home_possible_limit_ignore");
                // The section stays hidden only until initAdvertisement is called again with data,
                // which makes it visible.
                llIngoreView.setVisibility(GONE);
                break;
            case R.id.tvMoreAdvertisement:
                StatisticsUtil.addEvent("home_possible_limit_more");
                // Both "more" buttons post the same event, so whatever subscribes to it handles
                // the navigation.
                EventBus.getDefault().post(new GoOptionalEvent());
                break;
            case R.id.tvMoreProducts:
                StatisticsUtil.addEvent("home_hot_forward_more");
                EventBus.getDefault().post(new GoOptionalEvent());
                break;
            default:
                break;
        }
    }

    public void onPause() {
        // Called from the fragment's onPause, so the rolling text does not keep animating while
        // the screen is in the background.
        verticalRollingView.stopPlay();
    }

    public void onResume() {
        verticalRollingView.startPlay();
    }
}
