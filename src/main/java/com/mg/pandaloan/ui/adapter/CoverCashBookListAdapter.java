/*
 * Binds repayment records to list rows that show the creditor, the per-period amount, a reminder
 * text, a date header and a repayment-state badge. Each row compares its record with the one
 * before it, so a date header and a divider appear only where the day changes. Tapping the badge
 * of an unpaid record marks it repaid, saves it through the record's own update call and redraws
 * the list.
 */
package com.mg.pandaloan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.baselibrary.util.TimeUtil;
import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.mg.pandaloan.R;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;

import java.util.List;

public class CoverCashBookListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, CashBookRecord> {
    /**
     * Used to resolve the badge colors and backgrounds in onBindViewHolder.
     */
    private Context context;

    public CoverCashBookListAdapter(Context context, List<CashBookRecord> list) {
        super(list);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cover_cash_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, CashBookRecord data) {
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Every text field is set to an empty string when its value is empty, so a recycled row
        // never keeps the previous record's text.
        if (!TextUtils.isEmpty(data.getCreditSide())) {
            viewHolder.tvCreditSide.setText(data.getCreditSide());
        } else {
            viewHolder.tvCreditSide.setText("");
        }
        if (!TextUtils.isEmpty(data.getAmountOfRepaymentForEachPeriod())) {
            viewHolder.tvShouldBeReturnVale.setText(data.getAmountOfRepaymentForEachPeriod());
        } else {
            viewHolder.tvShouldBeReturnVale.setText("");
        }
        if (!TextUtils.isEmpty(data.getEarlyRemindDay())) {
            // Removes the fixed phrase from the stored reminder text and shows the rest unchanged.
            viewHolder.tvRemindingDay.setText(data.getEarlyRemindDay().replace("提醒我", ""));
        } else {
            viewHolder.tvRemindingDay.setText("");
        }
        if (data.getEachPeriodOfRepayment() != null) {
            // The date is always formatted, even when the header is hidden below, so the text is
            // ready if visibility changes on a later bind.
            viewHolder.tvDate.setText(TimeUtil.toStrDateFromUtilDateByFormat(data.getEachPeriodOfRepayment(), "yyyy-MM-dd"));
        } else {
            viewHolder.tvDate.setText("");
        }
        // Show the date header only for the first record of each day
        if (position > 0) {
            // The previous record is read from the adapter's own list, so headers group correctly
            // only when records of the same day are adjacent.
            CashBookRecord previous = getDataList().get(position - 1);
            // A missing date on either record counts as a different day, so the header and the
            // divider are shown.
            if (data.getEachPeriodOfRepayment() != null && previous.getEachPeriodOfRepayment() != null
                    && TimeUtil.isInSameDay(data.getEachPeriodOfRepayment().getTime(), previous.getEachPeriodOfRepayment().getTime())) {
                viewHolder.tvDate.setVisibility(View.GONE);
                viewHolder.vLine.setVisibility(View.GONE);
            } else {
                viewHolder.vLine.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setVisibility(View.VISIBLE);
            }
        } else {
            // The first row always shows its date but never has a divider above it.
            viewHolder.vLine.setVisibility(View.GONE);
            viewHolder.tvDate.setVisibility(View.VISIBLE);
        }
        // Repaid takes priority over overdue, so a record flagged as both shows the repaid badge.
        // Each branch sets text, color and background together, so recycled rows never mix styles.
        if (data.isRepayment()) {
            viewHolder.tvState.setText(R.string.stateAlreadyRepaid);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.grayColor));
            viewHolder.tvState.setBackground(context.getResources().getDrawable(R.drawable.bg_shape_state_already_repaid));
        } else {
            if (data.isOverdue()) {
                viewHolder.tvState.setText(R.string.stateOverdue);
                viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.redColor));
                viewHolder.tvState.setBackground(context.getResources().getDrawable(R.drawable.bg_shape_state_overdue));
            } else {
                viewHolder.tvState.setText(R.string.stateUnRepaid);
                viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tvState.setBackground(context.getResources().getDrawable(R.drawable.bg_shape_state_un_repaid));
            }
        }
        // A fresh listener replaces the old one on every bind, so a recycled holder always acts on
        // the record it currently shows.
        viewHolder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-way only: tapping an already repaid badge does nothing, and nothing here
                // turns a record back to unpaid.
                if (!data.isRepayment()) {
                    data.setRepayment(true);
                    data.update(data.getId());
                    // Rebinds all visible rows so the badge shows the new state.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Finds the row's views once at creation, so binding only sets values.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        View vLine;
        TextView tvDate, tvShouldBeReturnVale, tvCreditSide, tvRemindingDay, tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            vLine = itemView.findViewById(R.id.vLine);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvShouldBeReturnVale = (TextView) itemView.findViewById(R.id.tvShouldBeReturnVale);
            tvCreditSide = (TextView) itemView.findViewById(R.id.tvCreditSide);
            tvRemindingDay = (TextView) itemView.findViewById(R.id.tvRemindingDay);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
        }
    }
}
