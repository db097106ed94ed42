/*
 * Shows a full-screen popup listing sort options, one of them marked selected, and reports a
 * tapped option through the EventBus as an OrderByChangedEvent. The constructor marks the first
 * option selected and hands the same list to OrderByAdapter. It also registers a one-shot layout
 * listener that caps the list height and applies the margin. A row click posts the event, moves
 * the selected flag to that row on the shared beans, refreshes the adapter and closes. Clicks on
 * the mask or margin close without posting, and setMargin has to run before the first layout to
 * take effect.
 */
package com.mg.pandaloan.modular.optional.filter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mg.pandaloan.R;
import com.mg.pandaloan.event.OrderByChangedEvent;
import com.mg.pandaloan.server.bean.LoanOrderByBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 排序
 */

public class OrderByPopWindow extends PopupWindow implements View.OnClickListener {

    Activity context;

    private ListView listView;
    private OrderByAdapter adapter;

    /**
     * 排序
     */
    public OrderByPopWindow(Activity context, final List<LoanOrderByBean> orderByList) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popup_order_by, null);

        listView = view.findViewById(R.id.listView);
        masker = view.findViewById(R.id.masker);
        masker.setOnClickListener(this);
        marginView = view.findViewById(R.id.margin);
        marginView.setOnClickListener(this);

        // 设置默认选中第一个
        orderByList.get(0).setSelected(true);
        adapter = new OrderByAdapter(context, orderByList);
        listView.setAdapter(adapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(0);

        // The listener removes itself after one pass. A list taller than the popup, such as 2400
        // px in a 1900 px popup, is cut to 1900.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int windowHeight = view.getHeight();
                int viewHeight = listView.getHeight();
                ViewGroup.LayoutParams param = listView.getLayoutParams();
                param.height = viewHeight > windowHeight ? windowHeight : viewHeight;
                listView.setLayoutParams(param);

                LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                marginParam.height = marginPx;
                marginView.setLayoutParams(marginParam);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posted on every row click, including a click on the option that is already
                // selected.
                EventBus.getDefault().post(new OrderByChangedEvent(orderByList.get(position).getId(), orderByList.get(position).getName()));
                // After this loop only the clicked bean is flagged selected; every other bean is
                // cleared.
                for (int i = 0; i < orderByList.size(); i++) {
                    if (i == position)
                        orderByList.get(i).setSelected(true);
                    else
                        orderByList.get(i).setSelected(false);
                }
                // Redraws the rows so the check icon follows the new flags. The adapter holds this
                // same list, so it sees the changes.
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    /**
     * Margin height in pixels. It stays 0 until setMargin is called.
     */
    private int marginPx;
    private final View marginView;
    private final View masker;

    public void setMargin(int height) {
        this.marginPx = height;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void show(View view) {
        // Repeat calls while the popup is visible are ignored. With offset 0,0, no gravity and
        // MATCH_PARENT size, the popup fills the anchor's window.
        if (!isShowing()) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
