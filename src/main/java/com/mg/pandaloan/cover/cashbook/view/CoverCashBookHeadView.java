/*
 * A header LinearLayout that, once inflated from XML, finds its sample view and date label, shows
 * today's date as yyyy-MM-dd, and lets callers show or hide the sample view.
 */
package com.mg.pandaloan.cover.cashbook.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.baselibrary.util.TimeUtil;
import com.mg.pandaloan.R;

import java.util.Date;

public class CoverCashBookHeadView extends LinearLayout {

    View rlSampleView;
    TextView tvDate;

    public CoverCashBookHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views exist only after inflation ends, so the lookups happen here; the date is fixed
     * at inflation time.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlSampleView = findViewById(R.id.rlSampleView);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setText(TimeUtil.toStrDateFromUtilDateByFormat(new Date(), "yyyy-MM-dd"));
    }

    /**
     * GONE also frees the sample view's layout space.
     */
    public void showOrHideSampleView(boolean show) {
        if (show) {
            rlSampleView.setVisibility(VISIBLE);
        } else {
            rlSampleView.setVisibility(GONE);
        }
    }
}
