/*
 * Builds its content in code rather than from a layout: a vertical, centred column with 20 dp
 * padding, holding a spinner and a text line. setMessage replaces that text with a string
 * resource.
 */
package com.sellalin.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a progress spinner and the loading text.
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 20 dp to pixels. For example, at density 2.0 this gives 40 px, and the text
        // gets half of that, 20 px, above it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setText("加载中...");
        tvMessage.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMessage);
        setContentView(layout);
    }

    public void setMessage(int textId) {
        tvMessage.setText(textId);
    }
}
