/*
 * Shows a full-screen filter popup with two single-choice tag groups, one for loan amount ranges
 * and one for loan terms, both starting on their first entry. Selections are read only when the
 * filter button is clicked. The popup then closes, the chosen range and term are turned into ids
 * and display labels, and a TargetChangedEvent carries them over the EventBus. The reset button
 * returns both groups to their first entry without closing, and clicks on the mask or margin view
 * close the popup without posting. A one-shot layout listener sizes the content and margin, so
 * setMargin must come before the first layout.
 */
package com.mg.pandaloan.modular.optional.filter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.flowlayout.FlowLayout;
import com.sellalin.baselibrary.widget.flowlayout.TagAdapter;
import com.sellalin.baselibrary.widget.flowlayout.TagFlowLayout;
import com.mg.pandaloan.R;
import com.mg.pandaloan.event.TargetChangedEvent;
import com.mg.pandaloan.server.bean.LoanRangeBean;
import com.mg.pandaloan.server.bean.LoanTermBean;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoanTargetWindow extends PopupWindow implements View.OnClickListener {

    Activity context;

    View llRootView;
    List<LoanRangeBean> rangeList;
    List<LoanTermBean> termList;
    TagFlowLayout tagFlowOne, tagFlowTwo;
    Button btReset, btFilter;

    public LoanTargetWindow(final Activity context, final List<LoanRangeBean> rangeList, final List<LoanTermBean> termList) {
        super(context);
        this.context = context;
        this.rangeList = rangeList;
        this.termList = termList;
        final LayoutInflater mInflater = LayoutInflater.from(context);
        View view = View.inflate(context, R.layout.popup_loan_target, null);

        llRootView = view.findViewById(R.id.llRootView);
        tagFlowOne = view.findViewById(R.id.tagFlowOne);
        tagFlowTwo = view.findViewById(R.id.tagFlowTwo);
        btReset = view.findViewById(R.id.btReset);
        btFilter = view.findViewById(R.id.btFilter);
        // Gives the filter button its selected look from the start. Nothing in this class reads
        // that state back.
        btFilter.setSelected(true);
        btReset.setOnClickListener(this);
        btFilter.setOnClickListener(this);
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

        tagFlowOne.setMaxSelectCount(1);
        tagFlowOne.setAdapter(new TagAdapter<LoanRangeBean>(rangeList) {
            @Override
            public View getView(FlowLayout parent, int position, LoanRangeBean data) {
                TextView view = (TextView) mInflater.inflate(R.layout.cell_tag, tagFlowOne, false);
                // Label rules: max 0 and min 0 means no limit and shows the all text; max 0 with a
                // non-zero min shows the min followed by the above text; otherwise min and max are
                // joined by a dash, so 500 and 2000 give 500-2000.
                if (data.getMaxAmount() == 0) {
                    if (data.getMinAmount() == 0) {
                        view.setText(R.string.all);
                    } else {
                        view.setText(data.getMinAmount() + context.getString(R.string.above));
                    }
                } else {
                    view.setText(data.getMinAmount() + "-" + data.getMaxAmount());

                }
                return view;
            }
        });

        tagFlowOne.getAdapter().setSelectedList(0);

        tagFlowTwo.setMaxSelectCount(1);
        tagFlowTwo.setAdapter(new TagAdapter<LoanTermBean>(termList) {
            @Override
            public View getView(FlowLayout parent, int position, LoanTermBean data) {
                TextView view = (TextView) mInflater.inflate(R.layout.cell_tag, tagFlowTwo, false);
                // A duration of 0 stands for any term. Other durations go through the loanTerms
                // format string, so 12 is passed in as the text 12.
                if (data.getDuration() == 0) {
                    view.setText(context.getString(R.string.all));
                } else {
                    view.setText(context.getString(R.string.loanTerms, String.valueOf(data.getDuration())));
                }
                return view;
            }
        });
        tagFlowTwo.getAdapter().setSelectedList(0);


        // Deferred to the first layout so that real heights exist. It caps llRootView at the popup
        // height (a 2000 px root in an 1800 px popup becomes 1800), applies marginPx, then removes
        // itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int windowHeight = view.getHeight();
                int viewHeight = llRootView.getHeight();
                ViewGroup.LayoutParams param = llRootView.getLayoutParams();
                param.height = viewHeight > windowHeight ? windowHeight : viewHeight;
                llRootView.setLayoutParams(param);

                LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                marginParam.height = marginPx;
                marginView.setLayoutParams(marginParam);
            }
        });
    }

    private int marginPx;
    private final View masker;
    private final View marginView;

    public void setMargin(int height) {
        this.marginPx = height;
    }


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
        // Dispatches on the clicked view's id, since all four listened views share this handler.
        switch (v.getId()) {
            case R.id.btFilter:
                // The popup is closed first, but the selections are still read from the tag groups
                // below.
                dismiss();
                // Defaults posted for a group with no selection: id 0 and an empty label.
                int loanAmountId = 0;
                String targetRange = "";
                int loanTermId = 0;
                String termRange = "";

                Set<Integer> amountSelection = tagFlowOne.getSelectedList();
                // With a single-select group the loop runs at most once. If several positions were
                // present, the last one iterated would win.
                for (int i : amountSelection) {
                    loanAmountId = rangeList.get(i).getId();
                    // The label is the tag's text, so a range such as min 1000 with max 0 is
                    // labelled "1000以上".
                    targetRange = rangeList.get(i).getMaxAmount() == 0 ? (rangeList.get(i).getMinAmount() == 0 ? context.getString(R.string.all) : rangeList.get(i).getMinAmount() + context.getString(R.string.above)) : rangeList.get(i).getMinAmount() + "-" + rangeList.get(i).getMaxAmount();
                }

                Set<Integer> termSelection = tagFlowTwo.getSelectedList();
                for (int i : termSelection) {
                    loanTermId = termList.get(i).getId();
                    // The event label appends a fixed suffix to the duration, so 6 becomes 6 plus
                    // that suffix. A duration of 0 maps to the all text, as on the tag.
                    termRange = termList.get(i).getDuration() == 0 ? context.getString(R.string.all) : termList.get(i).getDuration() + "期";
                }

                // The event constructor takes the term pair before the amount pair, the reverse of
                // the order they were read in above.
                EventBus.getDefault().post(new TargetChangedEvent(loanTermId, termRange, loanAmountId, targetRange));
                break;

            case R.id.btReset:
                // Reset only reselects the first entry of each group. It posts nothing and leaves
                // the popup open, so the change reaches listeners only on the next filter click.
                tagFlowOne.getAdapter().setSelectedList(0);
                tagFlowTwo.getAdapter().setSelectedList(0);
                break;

            // Clicks on the backdrop mask or the margin strip close the popup without posting an
            // event.
            case R.id.masker:
            case R.id.margin:
                dismiss();
                break;
        }
    }
}
