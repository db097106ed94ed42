package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A replacement of NiceSpinner written for this app: a TextView showing the selected item; a tap
 * opens the list and the item chosen is shown.
 */
public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shows a plain dialog listing every item, while NiceSpinner drops a popup
                // list below itself that leaves out the item already selected.
                new AlertDialog.Builder(getContext())
                        .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                            }
                        })
                        .show();
            }
        });
    }

    public void attachDataSource(List<?> data) {
        items.clear();
        for (Object item : data) {
            items.add(String.valueOf(item));
        }
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        setText(index < items.size() ? items.get(index) : "");
    }

    public void setArrowDrawable(int drawableId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }
}
