package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A replacement of AndroidPicker's NumberPicker written for this app: one wheel of the numbers
 * start, start + step, ... up to end, with a label to its right.
 */
public class NumberPicker extends BottomPicker {
    private final android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
    private final TextView label;
    private final List<Integer> items = new ArrayList<>();

    public NumberPicker(Activity activity) {
        super(activity);
        label = addWheel(wheel);
    }

    public void setRange(int start, int end, int step) {
        items.clear();
        List<String> texts = new ArrayList<>();
        for (int i = start; i <= end; i += step) {
            items.add(i);
            texts.add(String.valueOf(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(texts.toArray(new String[0]));
    }

    /** Selects the item equal to the number given. */
    public void setSelectedItem(int item) {
        wheel.setValue(items.indexOf(item));
    }

    public Number getSelectedItem() {
        return items.get(wheel.getValue());
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    /** The wheel's width in pixels. */
    public void setItemWidth(int width) {
        wheel.getLayoutParams().width = width;
        wheel.requestLayout();
    }
}
