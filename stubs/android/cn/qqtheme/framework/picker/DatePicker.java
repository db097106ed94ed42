package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A replacement of AndroidPicker's DatePicker written for this app: year, month and day wheels,
 * today selected at first.
 */
public class DatePicker extends BottomPicker {
    private final NumberPicker year = new NumberPicker(activity);
    private final NumberPicker month = new NumberPicker(activity);
    private final NumberPicker day = new NumberPicker(activity);

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        setWheel(year, today.get(Calendar.YEAR), today.get(Calendar.YEAR), today.get(Calendar.YEAR), "年");
        setWheel(month, 1, 12, today.get(Calendar.MONTH) + 1, "月");
        setWheel(day, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH), "日");
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
    }

    private void setWheel(NumberPicker wheel, int min, int max, int value, String label) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        addWheel(wheel).setText(label);
    }

    /** The day wheel ends at the last day of the selected month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        applyCycle(day);
    }

    public void setRange(int startYear, int endYear) {
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
        fitDays();
    }

    public String getSelectedYear() {
        return String.valueOf(year.getValue());
    }

    /**
     * Month and day come without a leading zero (5, not 05), unlike AndroidPicker.
     */
    public String getSelectedMonth() {
        return String.valueOf(month.getValue());
    }

    public String getSelectedDay() {
        return String.valueOf(day.getValue());
    }
}
