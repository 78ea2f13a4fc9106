/*
 * Adapts a list of LifeBankCardBean objects to ListView rows, each showing an icon, a name, a type
 * and a formatted card number. Rows are recycled through a view holder kept in the row's tag.
 * Every bind looks the child views up again, then overwrites or clears every field, so a reused
 * row shows nothing left over from its previous card. A null list is treated as empty.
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
import com.dk.frame.utils.CardNumberUtils;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeBankCardBean;

import java.util.List;

public class BankCardAdapter  extends BaseAdapter {

	private Context context;
	private List<LifeBankCardBean> items;
	private LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getBankCard(position);
	}

	public BankCardAdapter(Context mContext, List<LifeBankCardBean> list) {
		context = mContext;
		items = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are reported, but getItemViewType is inherited from BaseAdapter, which
		// returns 0, so every row is recycled as the same type.
		return 2;
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	public LifeBankCardBean getBankCard(int position) {
		// Returns null for a null list; an out-of-range position throws from List.get.
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return fillView(convertView, position);
	}

	private View fillView(View convertView, final int position) {
		// Reads items directly. With a null list getCount is 0, so no row is requested.
		LifeBankCardBean node = items.get(position);

		BankCardViewHolder holderView;
		if (null == convertView) {
			holderView = new BankCardViewHolder();
			convertView = inflater.inflate(R.layout.life_bankcard_list_item_ly, null);
			convertView.setTag(holderView);
		} else {
			holderView = (BankCardViewHolder) convertView.getTag();
		}

		// Runs on every bind, for recycled rows as well as new ones, so the holder always points
		// at this row's own child views.
		holderView.bindViews(convertView);
		holderView.bindData(node);

		return convertView;
	}

	private static class BankCardViewHolder {
		public CircleImageView icon;
		public TextView nameView;
		public TextView typeView;
		public TextView numberView;
		
		public void bindViews(View convertView) {
			icon = (CircleImageView) convertView.findViewById(R.id.life_bankcard_list_item_icon);
			nameView = (TextView) convertView.findViewById(R.id.life_bankcard_list_item_name);
			typeView = (TextView) convertView.findViewById(R.id.life_bankcard_list_item_type);
			numberView = (TextView) convertView.findViewById(R.id.life_bankcard_list_item_no);
		}

		public void bindData(LifeBankCardBean node) {
			// With no icon URL the image is cleared, so a recycled row does not keep the
			// previous card's icon.
			if (!TextUtils.isEmpty(node.getIconUrl())) {
                ImageHelper.getInstance().display(node.getIconUrl(), icon);
			} else {
				icon.setImageDrawable(null);
			}

			if (!TextUtils.isEmpty(node.getName())) {
				nameView.setText(node.getName());
			} else {
				nameView.setText("");
			}

			if (!TextUtils.isEmpty(node.getType())) {
				typeView.setText(node.getType());
			} else {
				typeView.setText("");
			}

			String cardNo = node.getCardNo();
			if (!TextUtils.isEmpty(cardNo)) {
				// Empty or null card numbers never reach formatCardNumber; the field is blanked
				// instead.
				numberView.setText(CardNumberUtils.formatCardNumber(cardNo));
			} else {
				numberView.setText("");
			}
		}

	}

}
