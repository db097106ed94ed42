/*
 * Renders one product-category banner as an icon and a title inflated from `item_banner`.
 * `setBannerData` binds the bean and makes the container clickable. A click logs a
 * `home_product_classify` event with the title, then opens `ListLoanActivity` for that category's
 * title and id.
 */
package com.mg.pandaloan.modular.recommand.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.pandaloan.R;
import com.mg.pandaloan.modular.listloan.ListLoanActivity;
import com.mg.pandaloan.server.bean.BannerBean;
import com.mg.pandaloan.util.ImageLoader;
import com.mg.pandaloan.util.StatisticsUtil;

import java.util.HashMap;

public class BannerItemView extends LinearLayout {

    ImageView ivBannerIcon;
    TextView tvBannerTitle;
    View rlContainer;

    public BannerItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_banner, this);

        rlContainer = findViewById(R.id.rlContainer);
        ivBannerIcon = (ImageView) findViewById(R.id.ivBannerIcon);
        tvBannerTitle = (TextView) findViewById(R.id.tvBannerTitle);
    }

    public void setBannerData(final BannerBean bannerData) {
        // A null bean leaves whatever an earlier call displayed, including its click listener.
        if (bannerData == null) {
            return;
        }
        ImageLoader.ins().loadImage(getContext(), bannerData.getIconUrl(), R.drawable.ic_def_image, ivBannerIcon);
        // Null or empty titles become "" so a previous title is cleared.
        if (!TextUtils.isEmpty(bannerData.getTitle())) {
            tvBannerTitle.setText(bannerData.getTitle());
        } else {
            tvBannerTitle.setText("");
        }

        // The listener reads the bean captured from this call; binding again replaces it.
        rlContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> maps = new HashMap<String, String>();
                maps.put("_class_name",bannerData.getTitle());
                StatisticsUtil.addEventWithParam("home_product_classify",maps);
                ListLoanActivity.start(getContext(), bannerData.getTitle(), bannerData.getId(), false);
            }
        });

    }
}
