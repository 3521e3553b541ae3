/*
 * Lists balance records, one row each with a title, formatted time, signed amount and the user's
 * avatar. Records come from the list passed in or set later through setData. Row views are
 * recycled, and their children are looked up through ViewHolder.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.BalanceRecordBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.bradavo.magicphotos.widget.ViewHolder;

import java.util.List;

public class PocketDetailsAdapter extends BaseAdapter {
    private List<BalanceRecordBean> mData;
    private BitmapHelp bitmapHelp;

    public PocketDetailsAdapter(List<BalanceRecordBean> data, Context context) {
        this.mData = data;
        bitmapHelp = BitmapHelp.newInstance(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list; nothing redraws until notifyDataSetChanged is called.
     */
    public void setData(List<BalanceRecordBean> data){
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_money_details, null);
        }
        // 标题
        TextView titleTV = ViewHolder.get(convertView, R.id.title_tv);
        titleTV.setText(mData.get(position).getTitle());
        // 时间
        TextView timeTV = ViewHolder.get(convertView, R.id.time_tv);
        // created is seconds as text, and multiplying by 1000 gives milliseconds. A null or
        // non-numeric value throws NumberFormatException.
        timeTV.setText(TimeUtils.dateStrFormat(String.valueOf(Long.valueOf(mData.get(position).getCreated()) * 1000)));
        // 金额
        TextView moneyTV = ViewHolder.get(convertView, R.id.money_tv);
        moneyTV.setText(TimeUtils.dateStrFormat(String.valueOf(Long.valueOf(mData.get(position).getCreated()) * 1000)));
        // Order type "1" is shown as income and parsed as a float, so "12" appears as "+  12.0"
        // and non-numeric money throws. Any other type shows the raw text after a minus, as in "-
        // 12".
        if ("1".equals(mData.get(position).getOrder_type())){
            moneyTV.setText("+  " + Float.valueOf(mData.get(position).getMoney()));
        }else {
            moneyTV.setText("-  " + mData.get(position).getMoney());
        }
        // 头像
        CircleImageView headerIV = ViewHolder.get(convertView, R.id.user_header_iv);
        bitmapHelp.display(headerIV,mData.get(position).getHeadimgurl());
        return convertView;
    }
}
