/*
 * Inflates base_dialog_update without a title. setTextDes fills the version line through the
 * base_update_version format string, then fills the change log. The two listener setters route
 * clicks on the update and close buttons to the caller together with this dialog. Nothing here
 * dismisses it, so each listener must call dismiss itself.
 */
package com.mg.pandaloan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mg.pandaloan.R;

/**
 * Offers a new version: its name and change log, an update button and a close button.
 */
public class UpdateDialog extends Dialog {

    public interface DialogButtonOnClickListener {
        void onClick(View view, UpdateDialog dialog);
    }

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_update);
    }

    /**
     * The views are looked up on each call rather than kept in fields. This works because the
     * constructor has already set the content view.
     */
    public void setTextDes(String versionName, String changeLog) {
        ((TextView) findViewById(R.id.base_tv_version)).setText(getContext().getString(R.string.base_update_version, versionName));
        ((TextView) findViewById(R.id.base_tv_log)).setText(changeLog);
    }

    public void setButtonListener(DialogButtonOnClickListener listener) {
        setListener(R.id.base_bt_update, listener);
    }

    public void setButtonCloseListener(DialogButtonOnClickListener listener) {
        setListener(R.id.base_bt_close, listener);
    }

    /**
     * listener is required, since it is called without a check at click time.
     */
    private void setListener(int id, final DialogButtonOnClickListener listener) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, UpdateDialog.this);
            }
        });
    }
}
