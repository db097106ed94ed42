/*
 * Renders one advertisement entry as a row with an icon, a title and a subtitle, inflated from
 * `item_advertisement` into the view itself. `setAdvertisementData` binds a bean's fields to those
 * children and installs a click handler. When tapped, the handler logs a `home_possible_limit`
 * event carrying the product title, then opens the product detail web page with the bean's URL,
 * product id and title.
 */
package com.mg.pandaloan.modular.recommand.advertisement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.roundimg.RoundedImageView;
import com.mg.pandaloan.R;
import com.mg.pandaloan.server.bean.AdvertisementBean;
import com.mg.pandaloan.util.ImageLoader;
import com.mg.pandaloan.util.StatisticsUtil;
import com.mg.pandaloan.util.ViewGT;

import java.util.HashMap;

public class AdvertisementItemView extends LinearLayout {

    RoundedImageView rivAdvertisementIcon;
    TextView tvAdvertisementTitle;
    TextView tvAdvertisementDesc;
    View rlContainer;

    /**
     * Inflating with `this` as root attaches the layout's children to this view, which is why
     * `findViewById` can locate them immediately afterward.
     */
    public AdvertisementItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_advertisement, this);

        rlContainer = findViewById(R.id.rlContainer);
        rivAdvertisementIcon = (RoundedImageView) findViewById(R.id.rivAdvertisementIcon);
        tvAdvertisementTitle = (TextView) findViewById(R.id.tvAdvertisementTitle);
        tvAdvertisementDesc = (TextView) findViewById(R.id.tvAdvertisementDesc);
    }

    public void setAdvertisementData(final AdvertisementBean advertisementData) {
        // A null bean returns early and leaves the icon, texts and click listener from any earlier
        // call unchanged.
        if (advertisementData == null) {
            return;
        }

        ImageLoader.ins().loadImage(getContext(), advertisementData.getIconUrl(), R.drawable.ic_def_image, rivAdvertisementIcon);
        // A null or empty title is written as "" rather than skipped, so text from an earlier bind
        // does not linger; the subtitle below follows the same rule.
        if (!TextUtils.isEmpty(advertisementData.getTitle())) {
            tvAdvertisementTitle.setText(advertisementData.getTitle());
        } else {
            tvAdvertisementTitle.setText("");
        }

        if (!TextUtils.isEmpty(advertisementData.getSubtitle())) {
            tvAdvertisementDesc.setText(advertisementData.getSubtitle());
        } else {
            tvAdvertisementDesc.setText("");
        }

        // Each bind replaces the listener, and the listener captures this call's bean, so a click
        // always reports the most recently bound advertisement.
        rlContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> maps = new HashMap<String, String>();
                maps.put("_product_name",advertisementData.getTitle());
                StatisticsUtil.addEventWithParam("home_possible_limit",maps);
                ViewGT.gotoProductDetailWebActivity(getContext(),advertisementData.getUrl(), String.valueOf(advertisementData.getProductId()), advertisementData.getTitle(), false);
            }
        });
    }

}
