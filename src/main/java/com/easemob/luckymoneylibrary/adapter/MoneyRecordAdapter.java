/*
 * Keeps one flat list of MoneyInfo and uses each entry's itemType as the view type: 0 is the
 * header, 2 the footer, anything else a record row. setHeadInfo puts the header at position 0,
 * replacing an existing type-0 head; the other add and remove methods edit the list and send
 * matching notifications. Binding fills the header with the user name, totals and an avatar loaded
 * by Picasso through a circular transform. Type-1 rows get recipient, product, time and amount,
 * and footer rows are left as inflated.
 */
package com.easemob.luckymoneylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.util.CircularTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的红包记录：头部（合计），记录行，底部“加载中”，按MoneyInfo.itemType区分
 */
public class MoneyRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String userName;
    private final String userAvatar;
    /**
     * Head, records and footer entries in display order; adapter positions index straight into it.
     */
    private final List<MoneyInfo> items = new ArrayList<MoneyInfo>();

    public MoneyRecordAdapter(Context context, String userName, String userAvatar) {
        this.context = context;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public void setHeadInfo(MoneyInfo head) {
        // Only a type-0 first entry counts as the head; otherwise the new head is inserted in
        // front of the records.
        if (!items.isEmpty() && items.get(0).itemType == 0) {
            items.set(0, head);
        } else {
            items.add(0, head);
        }
        notifyDataSetChanged();
    }

    public void addList(ArrayList<MoneyInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(MoneyInfo info) {
        items.add(info);
        // Notifies only the new last position instead of redrawing the whole list.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Includes head and footer entries, same as getItemCount.
     */
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type value picks the layout in onCreateViewHolder.
        return items.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.lm_lucky_money_record_list_header
                : viewType == 2 ? R.layout.lm_lucky_money_record_list_footer
                : R.layout.lm_lucky_money_record_list_item;
        // The holder keeps only the item view, so children are found again on every bind.
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoneyInfo info = items.get(position);
        View view = holder.itemView;
        if (info.itemType == 0) {
            ((TextView) view.findViewById(R.id.tv_username)).setText(
                    String.format(context.getString(R.string.name_str_format), userName));
            ((TextView) view.findViewById(R.id.tv_received_money_amount)).setText(info.totalAmount);
            ((TextView) view.findViewById(R.id.tv_received_count)).setText(String.valueOf(info.totalCount));
            // With no avatar URL Picasso is skipped and the view keeps its current image.
            if (!TextUtils.isEmpty(userAvatar)) {
                Picasso.with(context).load(userAvatar).placeholder(R.drawable.lm_avatar)
                        .error(R.drawable.lm_avatar).transform(new CircularTransformation())
                        .into((ImageView) view.findViewById(R.id.iv_avatar));
            }
        } else if (info.itemType == 1) {
            ((TextView) view.findViewById(R.id.tv_money_to_user)).setText(info.recipientNickname);
            ((TextView) view.findViewById(R.id.tv_item_money_msg)).setText(info.productName);
            ((TextView) view.findViewById(R.id.tv_time)).setText(info.dateTime);
            ((TextView) view.findViewById(R.id.tv_item_money_amount)).setText(
                    String.format(context.getString(R.string.money_detail_money_unit), info.amount));
        }
    }

    /**
     * Plain holder; binding reads views from itemView directly.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
