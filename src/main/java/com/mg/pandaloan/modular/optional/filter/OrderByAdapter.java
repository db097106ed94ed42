/*
 * Adapts a list of sort options to list rows, each showing the option's name and a check icon when
 * the option is flagged selected. A ViewHolder kept in each row's tag lets recycled rows skip the
 * view lookups.
 */
package com.mg.pandaloan.modular.optional.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.pandaloan.R;
import com.mg.pandaloan.server.bean.LoanOrderByBean;

import java.util.ArrayList;
import java.util.List;

public class OrderByAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoanOrderByBean> orderDatas;
    private LayoutInflater mInflater;

    /**
     * A null or empty list is replaced by a new empty list, so getCount returns 0. A non-empty
     * list is kept by reference, so selection flags the caller changes show up after
     * notifyDataSetChanged.
     */
    public OrderByAdapter(Context context, List<LoanOrderByBean> list) {
        this.mContext = context;
        if (list != null && list.size() > 0) {
            this.orderDatas = list;
        } else {
            orderDatas = new ArrayList<>();
        }
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orderDatas.size();
    }

    @Override
    public LoanOrderByBean getItem(int position) {
        return orderDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position rather than the option.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;

        // A fresh row gets its holder attached as the tag inside the ViewHolder constructor; a
        // recycled row reads it back.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.cell_order_by, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        LoanOrderByBean info = this.getItem(position);

        // An empty or null name clears the text, so a recycled row never keeps the previous
        // option's label.
        if (!TextUtils.isEmpty(info.getName())) {
            viewHolder.tvOrderByInfo.setText(info.getName());
        } else {
            viewHolder.tvOrderByInfo.setText("");
        }

        // Both branches set the state explicitly, because a recycled row would otherwise carry
        // over the last row's selected look and icon visibility.
        if (info.isSelected()) {
            viewHolder.tvOrderByInfo.setSelected(true);
            viewHolder.ivOrderBySelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOrderByInfo.setSelected(false);
            viewHolder.ivOrderBySelected.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {

        TextView tvOrderByInfo;
        ImageView ivOrderBySelected;

        public ViewHolder(View view) {
            tvOrderByInfo = view.findViewById(R.id.tvOrderByInfo);
            ivOrderBySelected = view.findViewById(R.id.ivOrderBySelected);
            view.setTag(this);
        }

    }
}
