/*
 * Feeds a list widget with system messages, one row each with a title, a date and the content. The
 * list is kept by reference, and a null list counts as zero rows. bindItemView inflates a row and
 * its holder on first use, then reuses both through the view's tag. fillData rewrites all three
 * text views on every call, so recycled rows show no leftover text.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeSystemMsgBean;

import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater; // 用来加载布局对象，作用是将xml布局文件实例化为View类型对象。
    /**
     * May be null; getCount then returns 0.
     */
    private List<LifeSystemMsgBean> messages; // 实体列表


    public SystemMsgAdapter(Context mContext, List<LifeSystemMsgBean> list) {
        this.context = mContext;
        this.messages = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    public LifeSystemMsgBean getMessage(int position) {
        // For a non-null list, a position outside the list makes get throw rather than return
        // null.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when messages are inserted or removed.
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
        SystemMsgViewHolder holder;
        // There is no null check here; a null list reports 0 rows, so this is not reached for it.
        LifeSystemMsgBean message = messages.get(position);
        //为每个View设置加载布局
        if (convertView == null) {
            holder = new SystemMsgViewHolder();
            convertView = inflater.inflate(R.layout.system_msg_list_item_ly, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SystemMsgViewHolder) convertView.getTag();
        }
        holder.fillData(message);
        return convertView;
    }

    /**
     * The holder only caches the three text views, found once per inflated row.
     */
    private class SystemMsgViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;

        public void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.system_msg_list_item_title);
            dateView = (TextView) view.findViewById(R.id.system_msg_list_item_date);
            contentView = (TextView) view.findViewById(R.id.system_msg_list_item_content);
        }

        public void fillData(LifeSystemMsgBean message) {
            if (!TextUtils.isEmpty(message.getTitle())) {
                titleView.setText(message.getTitle());
            } else {
                titleView.setText("");
            }
            if (!TextUtils.isEmpty(message.getDate())) {
                // Unlike the other adapters, the date string is shown as received, with no parsing
                // or reformatting.
                dateView.setText(message.getDate());
            } else {
                dateView.setText("");
            }
            if (!TextUtils.isEmpty(message.getContent())) {
                contentView.setText(message.getContent());
            } else {
                contentView.setText("");
            }
        }
    }

}
