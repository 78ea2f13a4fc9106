/*
 * Renders a grid of category names in which focused categories are highlighted. getView styles
 * each cell from its bean's focus flag, and selectPosition sets that flag on exactly one bean. The
 * adapter keeps the caller's list reference. Count and item lookups return 0 or null when that
 * list is null.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeCategoryBean;

import java.util.List;

public class LifeCategoryAdapter extends BaseAdapter {

    private Context context;

    private int selectedIndex = 0;

    private List<LifeCategoryBean> categories;

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    public LifeCategoryAdapter(Context context, List<LifeCategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    public LifeCategoryBean getCategoryAt(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LifeCategoryBean item = categories.get(position);

        CategoryHolder holder;
        // A new cell is inflated once, and its name view is cached in a CategoryHolder stored as
        // the cell's tag. Recycled cells reuse that holder instead of searching the view tree
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.life_list_header_gv_item_ly, parent, false);

            holder = new CategoryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.by_gv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getRemark());

        // Background and text color are set in both branches, so a recycled cell never keeps the
        // highlight of the category it showed before.
        if (item.isFocus()) {
            convertView.setBackgroundResource(R.drawable.life_list_header_gv_name_bg_press_style);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.life_them_b1_col));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.life_them_t3_col));
            convertView.setBackgroundResource(R.drawable.life_list_header_gv_name_bg_normal_style);
        }

        return convertView;
    }

    public void selectPosition(Context context, int position, View v) {
        LifeCategoryBean item;
        // Sets focus to true only at index position and to false on every other bean, so a
        // position outside 0..size-1 clears them all. The grid changes only when it next calls
        // getView, because this method does not redraw it.
        for (int i = 0; i < categories.size(); i++) {
            item = categories.get(i);
            if (i == position) {
                item.setFocus(true);
            } else {
                item.setFocus(false);
            }
        }
    }

    /**
     * Per-cell cache of the name view, kept as the cell's tag.
     */
    public static class CategoryHolder {

        TextView nameView;
    }
}
