/*
 * Binds loan products to list rows shown either as a ranking or as a category listing, as chosen
 * by the flag given at construction. Binding fills an icon, a name, a description, a "new" tag and
 * two pipe-separated label pairs, and hides the divider under the last row. The flag only picks
 * the row background, which each ViewHolder sets once when it is created, so it stays fixed for as
 * long as the adapter lives.
 */
package com.mg.pandaloan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.sellalin.baselibrary.widget.roundimg.RoundedImageView;
import com.mg.pandaloan.R;
import com.mg.pandaloan.server.bean.LoanBean;
import com.mg.pandaloan.util.ImageLoader;

import java.util.List;

public class OtherLoanListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, LoanBean> {
    /**
     * Used both for loading icons and for fetching the row background drawables.
     */
    private Context context;
    /**
     * Read only by the inner ViewHolder's constructor and never reassigned, so every row this
     * adapter creates gets the same background.
     */
    private boolean isRank;

    public OtherLoanListAdapter(Context context, List<LoanBean> list, boolean isRank) {
        super(list);
        this.context = context;
        this.isRank = isRank;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new OtherLoanListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_loan, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, LoanBean data) {
        // A null item skips binding and leaves whatever the recycled row showed before.
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // The divider shows under every row except the last. With 5 records, rows 0 to 3 show it
        // and row 4 hides it. After items are appended, the old last row gets its divider only
        // when it is bound again.
        if (position != getDataList().size() - 1) {
            viewHolder.vLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vLine.setVisibility(View.GONE);
        }
        // Loads the icon from the product's URL, with ic_def_image passed as the default drawable.
        ImageLoader.ins().loadImage(context, data.getImgUrl(), R.drawable.ic_def_image, viewHolder.rivLoanIcon);
        if (!TextUtils.isEmpty(data.getTitle())) {
            viewHolder.tvProductName.setText(data.getTitle());
        } else {
            viewHolder.tvProductName.setText("");
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            viewHolder.tvLoanDesc.setText(data.getDescription());
        } else {
            viewHolder.tvLoanDesc.setText("");
        }
        // Visibility is set in both branches so a recycled row does not keep the tag.
        if (data.isNew()) {
            viewHolder.tvNewTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvNewTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getFirstTags())) {
            // The pipe is escaped because split takes a regex. "A|B" fills both tags, "A|B|C"
            // ignores C, and "A|" yields only ["A"] because trailing empty strings are dropped.
            String[] firstTags = data.getFirstTags().split("\\|");
            // Starts with both tags visible; the checks below hide whichever part is blank or
            // absent.
            viewHolder.tvTagOne.setVisibility(View.VISIBLE);
            viewHolder.tvTagTwo.setVisibility(View.VISIBLE);
            // For "|B" the first part is empty, so tag one is hidden and cleared while tag two
            // shows "B".
            if (!TextUtils.isEmpty(firstTags[0])) {
                viewHolder.tvTagOne.setVisibility(View.VISIBLE);
                viewHolder.tvTagOne.setText(firstTags[0]);
            } else {
                viewHolder.tvTagOne.setVisibility(View.GONE);
                viewHolder.tvTagOne.setText("");
            }
            if (firstTags.length > 1) {
                if (!TextUtils.isEmpty(firstTags[1])) {
                    viewHolder.tvTagTwo.setVisibility(View.VISIBLE);
                    viewHolder.tvTagTwo.setText(firstTags[1]);
                } else {
                    viewHolder.tvTagTwo.setVisibility(View.GONE);
                    viewHolder.tvTagTwo.setText("");
                }
            } else {
                // Only one part: tag two is hidden, and its stale text is left behind the hidden
                // view.
                viewHolder.tvTagTwo.setVisibility(View.GONE);
            }
        } else {
            // No first-tag string hides and clears both tags.
            viewHolder.tvTagOne.setVisibility(View.GONE);
            viewHolder.tvTagTwo.setVisibility(View.GONE);
            viewHolder.tvTagOne.setText("");
            viewHolder.tvTagTwo.setText("");
        }
        if (!TextUtils.isEmpty(data.getSecondTags())) {
            // Same rules as the first tags: part 0 feeds the maximum-amount description and part 1
            // the rate, so "X|Y" shows both and "X" hides the rate.
            String[] secondTags = data.getSecondTags().split("\\|");
            viewHolder.tvLoanMaxDesc.setVisibility(View.VISIBLE);
            viewHolder.tvLoadRate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(secondTags[0])) {
                viewHolder.tvLoanMaxDesc.setVisibility(View.VISIBLE);
                viewHolder.tvLoanMaxDesc.setText(secondTags[0]);
            } else {
                viewHolder.tvLoanMaxDesc.setVisibility(View.GONE);
                viewHolder.tvLoanMaxDesc.setText("");
            }
            if (secondTags.length > 1) {
                if (!TextUtils.isEmpty(secondTags[1])) {
                    viewHolder.tvLoadRate.setVisibility(View.VISIBLE);
                    viewHolder.tvLoadRate.setText(secondTags[1]);
                } else {
                    viewHolder.tvLoadRate.setVisibility(View.GONE);
                    viewHolder.tvLoadRate.setText("");
                }
            } else {
                viewHolder.tvLoadRate.setVisibility(View.GONE);
            }
        } else {
            // An empty second-tag string hides and clears both views.
            viewHolder.tvLoanMaxDesc.setVisibility(View.GONE);
            viewHolder.tvLoadRate.setVisibility(View.GONE);
            viewHolder.tvLoanMaxDesc.setText("");
            viewHolder.tvLoadRate.setText("");
        }
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's context and isRank.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView rivLoanIcon;
        TextView tvProductName;
        TextView tvNewTag;
        TextView tvTagOne;
        TextView tvTagTwo;
        TextView tvLoanMaxDesc;
        TextView tvLoadRate;
        TextView tvLoanDesc;
        View vLine;

        public ViewHolder(View itemView) {
            super(itemView);
            rivLoanIcon = (RoundedImageView) itemView.findViewById(R.id.rivLoanIcon);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvNewTag = (TextView) itemView.findViewById(R.id.tvNewTag);
            tvTagOne = (TextView) itemView.findViewById(R.id.tvTagOne);
            tvTagTwo = (TextView) itemView.findViewById(R.id.tvTagTwo);
            tvLoanMaxDesc = (TextView) itemView.findViewById(R.id.tvLoanMaxDesc);
            tvLoadRate = (TextView) itemView.findViewById(R.id.tvLoadRate);
            tvLoanDesc = (TextView) itemView.findViewById(R.id.tvLoanDesc);
            // The IDs looked up here must exist in item_other_loan.
            vLine = itemView.findViewById(R.id.vLine);
            // The background is set at creation, not at bind, so a holder keeps it however often
            // it is recycled.
            if (isRank) {
                itemView.setBackground(context.getResources().getDrawable(R.drawable.bg_rank_layer));
            } else {
                itemView.setBackground(context.getResources().getDrawable(R.drawable.bg_type_layer));
            }
        }
    }
}
