package cn.com.dk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.dk.city.citypicker.R;

import java.util.ArrayList;

/**
 * Text items for a WheelView. One TextView is built per item up front; the item at currentIndex
 * starts with the selected style, the others with the normal one.
 */
public class TextWheelAdapter {
    private ArrayList<String> items;
    private ArrayList<View> itemViews = new ArrayList<>();

    public TextWheelAdapter(Context context, ArrayList<String> items, int currentIndex) {
        this.items = items;
        Resources res = context.getResources();
        for (int i = 0; i < items.size(); i++) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setText(items.get(i));
            // Same styling as the pickers' highlightItem
            if (i == currentIndex) {
                view.setTextSize(res.getDimension(R.dimen.wheelview_text_max_size));
                view.setTextColor(res.getColor(R.color.dk_ymd_txt_sel_col));
            } else {
                view.setTextSize(res.getDimension(R.dimen.wheelview_text_min_size));
                view.setTextColor(res.getColor(R.color.dk_ymd_txt_normal_col));
            }
            itemViews.add(view);
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public CharSequence getItemText(int index) {
        return items.get(index);
    }

    /** The view shown for the item at index. */
    public View getItem(int index) {
        return itemViews.get(index);
    }

    /** All item views, for callers that restyle them. */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
