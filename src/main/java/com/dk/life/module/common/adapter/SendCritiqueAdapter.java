/*
 * Drives a grid of picture slots for writing a review, where each slot is either an empty add area
 * or a chosen local image with a delete button. Tapping an empty slot builds a LifeUploadBean
 * named after the order item and slot index and starts the upload screen with it. Tapping delete
 * posts a LifeEbUploadSendCritiqueDelBean with the slot index and local path on the EventBus. The
 * adapter only reads the item beans, and each bind calls the holder's bind to look up views, store
 * the bean and attach listeners, then refresh to switch layouts.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.RoundImageView;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbUploadSendCritiqueDelBean;
import com.dk.life.module.common.bean.LifeSendCritiqueGvItemBean;
import com.dk.life.module.common.bean.LifeUploadBean;

import java.util.ArrayList;
import java.util.List;

public class SendCritiqueAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LifeSendCritiqueGvItemBean> items;
	private LayoutInflater inflater;

	public SendCritiqueAdapter(Context mContext, List<LifeSendCritiqueGvItemBean> list) {
		context = mContext;
		// Cast, so the list passed in must be an ArrayList or null.
		items = (ArrayList<LifeSendCritiqueGvItemBean>) list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public LifeSendCritiqueGvItemBean getItemBean(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, position);
	}

	private View bindView(View view, int position) {
		LifeSendCritiqueGvItemBean bean = items.get(position);
		CritiqueItemHolder holder;

		if (view == null) {
			holder = new CritiqueItemHolder();

			// The holder is tagged while still empty; bind fills its fields on this and every
			// later call.
			view = inflater.inflate(R.layout.life_sendcritique_gv_item_ly, null);
			view.setTag(holder);
		} else {
			holder = (CritiqueItemHolder) view.getTag();
		}
		
		// bind must run before refresh, since refresh reads the bean and the layouts that bind
		// stores.
		holder.bind(context, view, position, bean);
		holder.refresh();

		return view;
	}

	private static class CritiqueItemHolder {
		private Context context;
		private LifeSendCritiqueGvItemBean bean;
		public RelativeLayout noSelLayout;
		public RelativeLayout selLayout;
		public RoundImageView selIcon;
		public Button delButton;

		/**
		 * Looks up the views again and replaces both listeners on every call, so a recycled cell
		 * acts on its current index and bean.
		 */
		private void bind(final Context content, final View view, final int index, final LifeSendCritiqueGvItemBean bean) {
			this.context = content;
			this.bean = bean;

			noSelLayout = (RelativeLayout) view.findViewById(R.id.life_sendcritique_gv_no_sel_ly);
			noSelLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					DisplayMetrics dm = getDisplayMetrics();
					
					LifeUploadBean upBean = new LifeUploadBean();
					upBean.setType(2);
					// Example: order item 15 at slot 3 gets the name
					// sendCritiqueFile_OrderId_15_picId_3; the size limit 2097152 is 2 × 1024 ×
					// 1024, and the width and height are the screen's pixel size.
					upBean.setMaxSize(2097152L);
					upBean.setName("sendCritiqueFile_OrderId_" + bean.getOrderItemId() 
									+ "_picId_" + index);
					upBean.setHeight(dm.heightPixels);
					upBean.setWidth(dm.widthPixels);
					// The slot index travels as the upload param as well as inside the name.
					upBean.setParam(index);
					
					Intent intent = LifeIntentFactory.createUploadIntent();
					intent.putExtra("ACT_BEAN_EXTRAS_KEY", upBean);
					context.startActivity(intent);
				}
			});
			
			selLayout = (RelativeLayout) view.findViewById(R.id.life_sendcritique_gv_sel_ly);
			selIcon = (RoundImageView) view.findViewById(R.id.life_sendcritique_gv_sel_icon);
			delButton = (Button) view.findViewById(R.id.life_sendcritique_gv_del_btn);
			delButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Reads the holder's bean at click time, not the bean captured when this
					// listener was made.
					EventBus.getInstance().post(new LifeEbUploadSendCritiqueDelBean(index, CritiqueItemHolder.this.bean.getLocalPath()));
				}
			});
		}

		/**
		 * A selected slot loads its image only from a non-empty local path; with an empty path
		 * selIcon is left as it was while the selected layout is shown.
		 */
		private void refresh() {
			if (bean.isSel()) {
				if (!TextUtils.isEmpty(bean.getLocalPath())) {
					ImageHelper.getInstance().loadLocalBitmap(bean.getLocalPath(), selIcon);
				}

				noSelLayout.setVisibility(View.GONE);
				selLayout.setVisibility(View.VISIBLE);
			} else {
				noSelLayout.setVisibility(View.VISIBLE);
				selLayout.setVisibility(View.GONE);
			}
		}

		/*
		 * 获取屏幕尺寸
		 */
		private DisplayMetrics getDisplayMetrics() {
			// Uses the context stored by bind, so this only works after bind has run.
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			return dm;
		}
	}
}
