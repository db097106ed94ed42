/*
 * Shows a full-screen popup holding a single-choice tag list of guarantee options, and reports the
 * chosen option through the EventBus as a ConditionChangedEvent before closing. The constructor
 * inflates the layout and wires the tag adapter and listeners. It also registers a one-shot layout
 * listener that sizes the tag list and the margin view once the popup is first laid out. Callers
 * set the margin with setMargin before show, since the margin height is read only in that first
 * layout pass. Clicking the mask or the margin view closes the popup without posting anything.
 */
package com.mg.pandaloan.modular.optional.filter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.flowlayout.FlowLayout;
import com.sellalin.baselibrary.widget.flowlayout.TagAdapter;
import com.sellalin.baselibrary.widget.flowlayout.TagFlowLayout;
import com.mg.pandaloan.R;
import com.mg.pandaloan.event.ConditionChangedEvent;
import com.mg.pandaloan.server.bean.LoanGuaranteeBean;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoanConditionWindow extends PopupWindow implements View.OnClickListener {

    Activity context;

    TagFlowLayout tagFlow;

    public LoanConditionWindow(final Activity context, final List<LoanGuaranteeBean> dataList) {
        super(context);
        this.context = context;
        final LayoutInflater mInflater = LayoutInflater.from(context);
        View view = View.inflate(context, R.layout.popup_loan_condition, null);

        tagFlow = view.findViewById(R.id.tagFlow);
        masker = view.findViewById(R.id.masker);
        masker.setOnClickListener(this);
        marginView = view.findViewById(R.id.margin);
        marginView.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(0);
        // Runs once after the first layout, when real heights are known. The listener removes
        // itself, so later layouts keep the sizes set here.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int windowHeight = view.getHeight();
                int viewHeight = tagFlow.getHeight();
                ViewGroup.LayoutParams param = tagFlow.getLayoutParams();
                // Caps the tag list at the popup's own height. For example, a 2000 px list in an
                // 1800 px popup gets 1800, while a 600 px list keeps 600.
                param.height = viewHeight > windowHeight ? windowHeight : viewHeight;
                tagFlow.setLayoutParams(param);

                LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                // marginPx is 0 unless setMargin ran before this first layout, and later setMargin
                // calls no longer change the view.
                marginParam.height = marginPx;
                marginView.setLayoutParams(marginParam);
            }
        });

        // Limits selection to a single tag, so the select callback below carries at most one
        // position.
        tagFlow.setMaxSelectCount(1);
        tagFlow.setAdapter(new TagAdapter<LoanGuaranteeBean>(dataList) {
            @Override
            public View getView(FlowLayout parent, int position, LoanGuaranteeBean data) {
                TextView view = (TextView) mInflater.inflate(R.layout.cell_tag, tagFlow, false);
                view.setText(data.getCreditGuarantee());
                return view;
            }
        });

        // Marks the first option as selected each time the popup is built.
        tagFlow.getAdapter().setSelectedList(0);
        tagFlow.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Posts one event per selected position. If the set comes back empty, nothing is
                // posted, yet the popup still closes below.
                for (int i : selectPosSet) {
                    EventBus.getDefault().post(new ConditionChangedEvent(dataList.get(i).getId(), dataList.get(i).getCreditGuarantee()));
                }

                dismiss();
            }
        });
    }

    /**
     * Height in pixels for the margin view. It is applied only during the first layout.
     */
    private int marginPx;
    private final View marginView;
    private final View masker;

    public void setMargin(int height) {
        this.marginPx = height;
    }


    /**
     * Repeat calls while the popup is visible are ignored. With offset 0,0, no gravity and
     * MATCH_PARENT size, the popup fills the anchor's window.
     */
    public void show(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
