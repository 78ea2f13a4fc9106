/*
 * Feeds a list widget with points records. Each row shows a name, the balance, the amount and a
 * short time. The record list is kept by reference, and a null list counts as zero rows.
 * bindItemView inflates a row and a holder on first use and reuses both through the view's tag.
 * Every later call only refills the text through fillData.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.frame.utils.DateUtils;
import com.dk.life.module.common.bean.LifePonitsRecordBean;
import com.dk.life.module.mine.R;

import java.util.List;

public class PointsRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater; // 用来加载布局对象，作用是将xml布局文件实例化为View类型对象。
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<LifePonitsRecordBean> records; // 实体列表


    public PointsRecordAdapter(Context mContext, List<LifePonitsRecordBean> list) {
        this.context = mContext;
        this.records = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public LifePonitsRecordBean getRecord(int position) {
        // A position outside a non-null list makes the list's get throw.
        return records == null ? null : records.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when records move.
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
        PointsRecordViewHolder holder;
        // Read without a null check; getCount returning 0 for a null list keeps this from being
        // reached.
        LifePonitsRecordBean indicatorNode = records.get(position);
        //为每个View设置加载布局
        if (convertView == null) {
            holder = new PointsRecordViewHolder();
            convertView = inflater.inflate(R.layout.points_record_list_item_ly, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PointsRecordViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows, so each view is rewritten every time.
        holder.fillData(indicatorNode);
        return convertView;
    }

    /**
     * A non-static inner class, so fillData can use the adapter's context to format strings.
     */
    private class PointsRecordViewHolder {
        public TextView nameView;
        public TextView balanceView;
        public TextView priceView;
        public TextView dateView;

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.points_record_list_item_name);
            balanceView = (TextView) view.findViewById(R.id.points_record_list_item_balance);
            priceView = (TextView) view.findViewById(R.id.points_record_list_item_price);
            dateView = (TextView) view.findViewById(R.id.points_record_list_item_date);
        }

        public void fillData(LifePonitsRecordBean bean) {
            if (!TextUtils.isEmpty(bean.getName())) {
                nameView.setText(bean.getName());
            } else {
                nameView.setText("");
            }
            // The balance is passed into the life_points_banl format string, not set as raw text.
            balanceView.setText(context.getString(R.string.life_points_banl, bean.getBalance()));
            priceView.setText(String.valueOf(bean.getAmount()));
            if (!TextUtils.isEmpty(bean.getCreateAt())) {
                // A yyyyMMddHHmmss stamp is shown as MM-dd HH:mm:ss, so the year is dropped.
                long time = DateUtils.parseTime(bean.getCreateAt(), "yyyyMMddHHmmss");
                dateView.setText(DateUtils.formatTime(time, "MM-dd HH:mm:ss"));
            } else {
                dateView.setText("");
            }
        }
    }

}
