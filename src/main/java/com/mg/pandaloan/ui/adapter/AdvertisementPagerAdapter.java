/*
 * Splits a list of advertisements into ViewPager pages, each a horizontal row of
 * AppKey.ITEM_COUNTS equal-width item views. getCount derives the page count from the list size.
 * instantiateItem builds one page from its slice of the list, and destroyItem removes that page
 * again. Because getItemPosition reports every page as gone, a data change rebuilds all pages from
 * the current list.
 */
package com.mg.pandaloan.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mg.pandaloan.constant.AppKey;
import com.mg.pandaloan.modular.recommand.advertisement.AdvertisementItemView;
import com.mg.pandaloan.server.bean.AdvertisementBean;

import java.util.List;

public class AdvertisementPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied, and must be non-null because getCount reads its size.
     */
    private List<AdvertisementBean> dataList;
    private Context context;

    public AdvertisementPagerAdapter(List<AdvertisementBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list no longer than one page, even an empty one, still yields one page, which
        // instantiateItem fills with placeholders only.
        if (dataList.size() <= AppKey.ITEM_COUNTS) {
            return 1;
        } else {
            // Ceiling division: with ITEM_COUNTS of 4, 8 items give 2 pages and 9 items give 9 / 4
            // + 1 = 3.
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
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Clamps the slice end to the list size; for page 2 of 9 items at 4 per page, end is
        // min(12, 9) = 9, so only index 8 gets data.
        int end = (position + 1) * AppKey.ITEM_COUNTS > dataList.size() ? dataList.size() : (position + 1) * AppKey.ITEM_COUNTS;
        // Four slots per page; slots past the data are invisible placeholders that keep the row spacing
        for (int i = position * AppKey.ITEM_COUNTS; i < (position + 1) * AppKey.ITEM_COUNTS; i++) {
            if (i < end) {
                AdvertisementItemView advertisementItemView = new AdvertisementItemView(context);
                advertisementItemView.setAdvertisementData(dataList.get(i));
                advertisementItemView.setLayoutParams(layoutParams);
                linearLayout.addView(advertisementItemView);
            } else {
                AdvertisementItemView advertisementItemView = new AdvertisementItemView(context);
                advertisementItemView.setLayoutParams(layoutParams);
                advertisementItemView.setVisibility(View.INVISIBLE);
                linearLayout.addView(advertisementItemView);
            }
        }
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so edits to
        // dataList become visible.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

}
