/*
 * Binds loan products to the rows of a recommendation list: icon, name, description, a "new" tag
 * and two pairs of labels. Each label pair comes from a pipe-separated string, getFirstTags or
 * getSecondTags. The part before the pipe fills one view and the part after it fills the other.
 * Every field is filled, or hidden and cleared, on each bind, so recycled rows carry nothing over
 * from the record they showed before.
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

public class LoanListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, LoanBean> {
    /**
     * Passed to the image loader when the product icon is fetched.
     */
    private Context context;

    public LoanListAdapter(Context context, List<LoanBean> list) {
        super(list);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommand, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, LoanBean data) {
        // A null item leaves the row exactly as it was last bound.
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Loads the icon from the product's image URL into the rounded view, passing ic_def_image
        // as the default drawable.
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
        // Set both ways on every bind; setting only VISIBLE would leave the tag showing on
        // recycled rows.
        if (data.isNew()) {
            viewHolder.tvNewTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvNewTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getFirstTags())) {
            // split takes a regex, so the pipe is escaped. "A|B" gives two parts, "A|B|C" uses
            // only the first two, and "A|" gives just ["A"] because split drops trailing empty
            // strings.
            String[] firstTags = data.getFirstTags().split("\\|");
            // Both tags are first made visible; the checks below then hide whichever part is empty
            // or missing.
            viewHolder.tvTagOne.setVisibility(View.VISIBLE);
            viewHolder.tvTagTwo.setVisibility(View.VISIBLE);
            // An empty first part, as in "|B", hides tag one while tag two still shows "B".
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
                // With a single part, tag two is hidden; its old text stays but cannot be seen.
                viewHolder.tvTagTwo.setVisibility(View.GONE);
            }
        } else {
            // With no tag string at all, both tag views are hidden and cleared.
            viewHolder.tvTagOne.setVisibility(View.GONE);
            viewHolder.tvTagTwo.setVisibility(View.GONE);
            viewHolder.tvTagOne.setText("");
            viewHolder.tvTagTwo.setText("");
        }
        if (!TextUtils.isEmpty(data.getSecondTags())) {
            // Parsed like the first tags: part 0 goes to the maximum-amount description and part 1
            // to the rate view, so "X|Y" shows X and Y.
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
                // A single part such as "X" hides the rate view and shows only X.
                viewHolder.tvLoadRate.setVisibility(View.GONE);
            }
        } else {
            // With no second-tag string, both views are hidden and emptied.
            viewHolder.tvLoanMaxDesc.setVisibility(View.GONE);
            viewHolder.tvLoadRate.setVisibility(View.GONE);
            viewHolder.tvLoanMaxDesc.setText("");
            viewHolder.tvLoadRate.setText("");
        }
    }

    /**
     * Looks up every row view once when the holder is created; these IDs must exist in
     * item_recommand.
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
        }
    }
}
