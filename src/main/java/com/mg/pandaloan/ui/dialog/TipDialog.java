/*
 * Builds a titleless dialog from base_dialog_tip and fills it on demand. setTextDes sets the
 * description text. setButton1 and setButton2 each set one button's text, make it visible and
 * route its click to the caller's listener together with this dialog. Because of that, the
 * listener decides whether and when to dismiss.
 */
package com.mg.pandaloan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mg.pandaloan.R;

/**
 * A description with up to two buttons; a button shows once it is given its text.
 */
public class TipDialog extends Dialog {

    public interface DialogButtonOnClickListener {
        void onClick(View v, TipDialog dialog);
    }

    private final TextView tvDes;
    private final Button button1;
    private final Button button2;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_tip);
        tvDes = findViewById(R.id.base_tv_des);
        button1 = findViewById(R.id.base_bt_1);
        button2 = findViewById(R.id.base_bt_2);
    }

    public void setTextDes(String text) {
        tvDes.setText(text);
    }

    public void setButton1(String text, DialogButtonOnClickListener listener) {
        setButton(button1, text, listener);
    }

    public void setButton2(String text, DialogButtonOnClickListener listener) {
        setButton(button2, text, listener);
    }

    /**
     * listener is required. It is called without a check when the button is tapped, so it must be
     * set before the dialog is shown.
     */
    private void setButton(Button button, String text, final DialogButtonOnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TipDialog.this is passed so that one listener class can serve both buttons and
                // still dismiss the right dialog.
                listener.onClick(v, TipDialog.this);
            }
        });
    }
}
