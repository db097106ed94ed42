/*
 * Lays out banners as ViewPager pages of AppKey.ITEM_COUNTS side-by-side item views, in the same
 * way as the advertisement pager. Page count comes from the list size, each page is built from its
 * own slice of the list, and pages are removed from the container when the pager drops them. Every
 * page is rebuilt after a data change because no page keeps its position.
 */
package com.mg.pandaloan.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.modular.recommand.banner.BannerItemView;
import com.mg.pandaloan.server.bean.BannerBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Stored as given, so later changes to the caller's list appear on the next rebuild; a null
     * list fails in getCount.
     */
    private List<BannerBean> dataList;
    private Context context;

    public BannerPagerAdapter(List<BannerBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page is the minimum, so an empty list gives a single page of invisible placeholders.
        if (dataList.size() <= AppKey.ITEM_COUNTS) {
            return 1;
        } else {
            // Rounds up: 12 items at 4 per page give exactly 3 pages, while 13 give 13 / 4 + 1 =
            // 4.
            if (dataList.size() % AppKey.ITEM_COUNTS == 0) {
                return dataList.size() / AppKey.ITEM_COUNTS;
            } else {
                return dataList.size() / AppKey.ITEM_COUNTS + 1;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The single LayoutParams with weight 1.0 is set on every child, so the slots share the
        // row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Last data index for this page, exclusive: page 0 of 3 items at 4 per page gets end = 3,
        // leaving slot 3 as a placeholder.
        int end = (position + 1) * AppKey.ITEM_COUNTS > dataList.size() ? dataList.size() : (position + 1) * AppKey.ITEM_COUNTS;
        // Four slots per page; slots past the data are invisible placeholders that keep the row spacing
        for (int i = position * AppKey.ITEM_COUNTS; i < (position + 1) * AppKey.ITEM_COUNTS; i++) {
            if (i < end) {
                BannerItemView bannerItemView = new BannerItemView(context);
                bannerItemView.setBannerData(dataList.get(i));
                bannerItemView.setLayoutParams(layoutParams);
                linearLayout.addView(bannerItemView);
            } else {
                BannerItemView bannerItemView = new BannerItemView(context);
                bannerItemView.setLayoutParams(layoutParams);
                bannerItemView.setVisibility(View.INVISIBLE);
                linearLayout.addView(bannerItemView);
            }
        }
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page is kept, forcing a full rebuild on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
