/*
 * Feeds a list widget with trade records, optionally capped to a maximum number of rows. Each row
 * shows a storefront avatar and name, the trade category, a signed amount and a time. The list is
 * kept by reference, and getCount applies the cap, so rows past it are never requested.
 * bindItemView inflates a row and holder on first use and reuses them through the view's tag.
 * fillData then rewrites every view.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.utils.DateUtils;
import com.dk.life.module.common.bean.LifeTreaRecodeBean;
import com.dk.life.module.mine.R;

import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater; // 用来加载布局对象，作用是将xml布局文件实例化为View类型对象。
    private List<LifeTreaRecodeBean> records; // 实体列表
    /**
     * Any other value caps the row count. A value of 0 shows no rows.
     */
    private int maxCount; // -1 表示不限制条数


    public TradeRecordAdapter(Context mContext, List<LifeTreaRecodeBean> list, int maxCnt) {
        this.context = mContext;
        this.records = list;
        this.maxCount = maxCnt;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, whatever the cap.
        if (records == null) return 0;
        if (-1 == maxCount) return records.size();
        // Example: 12 records with a cap of 5 show 5 rows, and 3 records with the same cap show 3.
        if (records.size() > maxCount) {
            return maxCount;
        } else {
            return records.size();
        }
    }

    public LifeTreaRecodeBean getRecord(int position) {
        // Not capped: a caller can still read records past maxCount directly.
        return records == null ? null : records.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when records change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(convertView, position);
    }

    /*
     * 绑定每一项数据
     */
    private View bindItemView(View convertView, int position) {
        TradeRecordViewHolder holder;
        // Only positions below getCount reach here, so the cap is applied before this read.
        LifeTreaRecodeBean message = records.get(position);
        //为每个View设置加载布局
        if (convertView == null) {
            holder = new TradeRecordViewHolder();
            convertView = inflater.inflate(R.layout.trad_record_item_ly, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TradeRecordViewHolder) convertView.getTag();
        }
        holder.fillData(message);
        return convertView;
    }

    /**
     * A non-static inner class, so fillData can use the adapter's context for the icon URL and
     * strings.
     */
    private class TradeRecordViewHolder {
        public CircleImageView headView;
        public TextView storefrontView;
        public TextView typeView;
        public TextView dateView;
        public TextView priceView;

        public void bindViews(View view) {
            headView = (CircleImageView) view.findViewById(R.id.trad_record_list_item_head);
            storefrontView = (TextView) view.findViewById(R.id.trad_record_list_item_sf_name);
            typeView = (TextView) view.findViewById(R.id.trad_record_list_item_type);
            dateView = (TextView) view.findViewById(R.id.trad_record_list_item_date);
            priceView = (TextView) view.findViewById(R.id.trad_record_list_item_price);
        }

        public void fillData(LifeTreaRecodeBean bean) {
            // With no icon URL the head view is cleared, so a recycled row does not keep the
            // previous record's avatar.
            if (!TextUtils.isEmpty(bean.getIconUrl(context))) {
                ImageHelper.getInstance().display(bean.getIconUrl(context), headView);
            } else {
                headView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(bean.getStorefrontName())) {
                storefrontView.setText(bean.getStorefrontName());
            } else {
                storefrontView.setText("");
            }
            if (!TextUtils.isEmpty(bean.getTradeCategory())) {
                // The life_burse_list_item_type string is a prefix joined directly to the category
                // text.
                typeView.setText(context.getString(R.string.life_burse_list_item_type) + bean.getTradeCategory());
            } else {
                typeView.setText("");
            }
            // 交易类型为1时金额前加负号
            String amount = (1 == bean.getTradeType() ? "-" : "") + String.valueOf(bean.getAmount());
            // For example, an amount of 25 with trade type 1 shows as -25, and with any other type
            // as 25.
            priceView.setText(amount);
            // createAt is read as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm, so the seconds are
            // dropped.
            long times = DateUtils.parseTime(bean.getCreateAt(), "yyyyMMddHHmmss");
            dateView.setText(DateUtils.formatTime(times, "yyyy-MM-dd HH:mm"));
        }
    }

}
