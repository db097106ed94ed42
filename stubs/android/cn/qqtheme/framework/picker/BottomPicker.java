package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of a replacement of AndroidPicker's pickers written for this app: a dialog at the bottom of
 * the screen, the header view the app gives over a row of the framework's NumberPicker wheels.
 */
public abstract class BottomPicker {
    protected final Activity activity;
    private final Dialog dialog;
    private final LinearLayout content;
    private final LinearLayout wheels;
    private View header;
    private boolean cycleDisable;

    protected BottomPicker(Activity activity) {
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Adds a wheel, followed by a label (empty until set) to its right; returns the label. */
    protected TextView addWheel(android.widget.NumberPicker wheel) {
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
        TextView label = new TextView(activity);
        wheels.addView(label);
        return label;
    }

    public void setHeaderView(View view) {
        if (header != null) {
            content.removeView(header);
        }
        header = view;
        content.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** true: a wheel stops at its ends instead of going round. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Makes each wheel tall enough for offset rows above and below the selected one. */
    public void setOffset(int offset) {
        int height = (2 * offset + 1) * Math.round(40 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            View child = wheels.getChildAt(i);
            if (child instanceof android.widget.NumberPicker) {
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        }
    }

    /** A wheel's range resets its wrapping, so this is applied again after a range is set. */
    protected void applyCycle(android.widget.NumberPicker wheel) {
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    public void show() {
        for (int i = 0; i < wheels.getChildCount(); i++) {
            View child = wheels.getChildAt(i);
            if (child instanceof android.widget.NumberPicker) {
                applyCycle((android.widget.NumberPicker) child);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
