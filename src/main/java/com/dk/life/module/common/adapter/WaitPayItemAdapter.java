/*
 * Shows cart rows with a name, a formatted price and an editable count between minus and plus
 * buttons. Each button changes the count of the bean at that row by one and then calls the
 * CartChangeListener. The adapter does not redraw itself, so the new count appears when getView
 * runs again. Rows are recycled through a holder kept in the view tag.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.view.LifeWaitPayView;

import java.util.List;

public class WaitPayItemAdapter extends BaseAdapter {

	private Context context;
	private List<LifetCateWaitPayItemBean> items;
	/**
	 * Notified after each button press, once the new count is already written to the bean.
	 */
	private LifeWaitPayView.CartChangeListener listener;

	public WaitPayItemAdapter(Context context, List<LifetCateWaitPayItemBean> list, LifeWaitPayView.CartChangeListener listener) {
		super();
		this.context = context;
		this.items = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public LifetCateWaitPayItemBean getBean(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LifetCateWaitPayItemBean bean = getBean(position);

		WaitPayViewHolder handler = null;
		View view = null;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the row keeps the layout params
			// from its layout's root.
			view = LayoutInflater.from(context).inflate(
					R.layout.life_waitpay_cnt_item_ly, parent, false);

			handler = new WaitPayViewHolder();
			handler.nameView = (TextView) view
					.findViewById(R.id.cate_submit_order_cnt_name);
			handler.priceView = (TextView) view
					.findViewById(R.id.cate_submit_order_price);
			// Set visible only when the row is first inflated; no later bind changes it.
			handler.priceView.setVisibility(View.VISIBLE);

			handler.decButton = (Button) view
					.findViewById(R.id.cate_submit_order_dec_btn);

			handler.incButton = (Button) view
					.findViewById(R.id.cate_submit_order_inc_btn);

			handler.cntEdit = (EditText) view
					.findViewById(R.id.cate_submit_order_cnt);

			view.setTag(handler);
		}

		// view is still null only when convertView was given, so this branch reuses the recycled
		// row and its holder.
		if (view == null) {
			view = convertView;
			handler = (WaitPayViewHolder) view.getTag();
		}

		// The buttons get new listeners on every bind, so a recycled row changes its current bean.
		handler.decButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a count of 3 becomes 2; the value is read from the bean captured at
				// bind and written to the bean now at that position.
				getBean(position).setCnt(bean.getCnt() - 1);
				listener.onCartChanged();
			}
		});
		handler.incButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBean(position).setCnt(bean.getCnt() + 1);
				listener.onCartChanged();
			}
		});

		// A blank name clears the text so a recycled row does not keep the previous name.
		if (TextUtils.isEmpty(bean.getName())) {
			handler.nameView.setText("");
		} else {
			handler.nameView.setText(bean.getName());
		}

		handler.priceView.setText(context.getString(R.string.life_new_price,
				bean.getPrice()));
		// The count is written from the bean on each bind, replacing anything typed into the
		// EditText.
		handler.cntEdit.setText(String.valueOf(bean.getCnt()));
		return view;
	}

	private static class WaitPayViewHolder {
		TextView nameView;
		TextView priceView;
		Button decButton;
		Button incButton;
		EditText cntEdit;
	}

}
