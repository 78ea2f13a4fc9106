/*
 * Feeds a list of address beans into list rows, filling in name, phone, a joined address line and
 * a default-address check box, and reports row actions to one StateListener. getView hands off to
 * getItemView, which inflates a row and its holder once and then reuses both through the view tag,
 * rebinding the data on every call. Each holder carries the row's current position, and the click
 * handlers read it at click time, so the listener gets the index of the row as it is shown now.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.StateListener;
import com.dk.life.module.common.bean.LifeAddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	/**上下文*/
	private Context context;
	/**地址集合*/
	private List<LifeAddressBean> addresses;
	/**列表项布局容器*/
	private LayoutInflater inflater;
	/**事件回调监听器函数*/
	private StateListener itemClickListener;
	
	/**
	 * The list is kept by reference, so changes made to it by the caller show up once the adapter
	 * is notified.
	 */
	public AddressAdapter(Context context, List<LifeAddressBean> datas, StateListener itemClickListener) {
		this.context = context;
		this.addresses = datas;
		inflater = LayoutInflater.from(context);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	public LifeAddressBean getAddressAt(int position) {
    	// A null list yields null; with a list, a position outside its range throws as List.get
    	// does.
    	return addresses == null ? null : addresses.get(position);
    }
	
	@Override
	public Object getItem(int position) {
		return getAddressAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}
	
	//---------------------------------------------------------私有方法------------------------------------------------------
	//单个项容器赋值
	private View getItemView(View convertView, final int index) {
		LifeAddressBean bean = addresses.get(index);
		
		AddressViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.address_list_item_ly, null);
            bindViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }
        //复用的列表项需要记录当前位置
        viewHolder.position = index;

        //加载数据
        bindData(bean, viewHolder);
		
		return convertView;
	}

	//绑定View
	private void bindViews(View view, final AddressViewHolder viewHolder) {
		viewHolder.nameView = (TextView) view.findViewById(R.id.address_list_item_name);
		viewHolder.telView = (TextView) view.findViewById(R.id.address_list_item_tel);
		viewHolder.addressView = (TextView) view.findViewById(R.id.address_list_item_address);
		viewHolder.defaultCheckBox = (CheckBox) view.findViewById(R.id.address_list_item_cb);
		// A check box tap calls onStateChanged, the edit button calls onStateEvent and the delete
		// button calls onStateError, each with the holder's position from the latest getItemView
		// call; with no listener a tap does nothing.
		viewHolder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != itemClickListener) {
					itemClickListener.onStateChanged(viewHolder.position);
				}
			}
		});
		//编辑
		viewHolder.editView = (TextView) view.findViewById(R.id.address_list_item_btn_edit);
		viewHolder.editView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != itemClickListener) {
					itemClickListener.onStateEvent(viewHolder.position);
				}
			}
		});
		//删除Item
		viewHolder.deleteView = (TextView) view.findViewById(R.id.address_list_item_btn_del);
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != itemClickListener) {
					itemClickListener.onStateError(viewHolder.position);
				}
			}
		});
	}
	
	//绑定数据
	private void bindData(LifeAddressBean bean, AddressViewHolder viewHolder) {
		//姓名
		if(!TextUtils.isEmpty(bean.getPersonName())) {
			viewHolder.nameView.setText(bean.getPersonName());
		} else {
			// An empty value still sets "" so that a recycled row does not keep the previous
			// address's text; the phone field below follows the same rule.
			viewHolder.nameView.setText("");
		}
		//电话
		if(!TextUtils.isEmpty(bean.getTel())) {
			viewHolder.telView.setText(bean.getTel());
		} else {
			viewHolder.telView.setText("");
		}
		//地址
		StringBuffer address = new StringBuffer();
		// Province, city and area are joined with no separator, and the detail address follows
		// after one space; for example A, B, C and D give "ABC D", and a bean with only a detail
		// address gives text that starts with a space.
		if(!TextUtils.isEmpty(bean.getProviceName())) {
			address.append(bean.getProviceName());
		}
		if(!TextUtils.isEmpty(bean.getCityName())) {
			address.append(bean.getCityName());
		}
		if(!TextUtils.isEmpty(bean.getAreaName())) {
			address.append(bean.getAreaName());
		}
		if(!TextUtils.isEmpty(bean.getAddress())) {
			address.append(" ");
			address.append(bean.getAddress());
		}
		// After the text is set, the check box is checked only when getIsDefault is exactly 1, so
		// any other value clears a recycled box.
		viewHolder.addressView.setText(address.toString());
		//是否默认
		viewHolder.defaultCheckBox.setChecked(1 == bean.getIsDefault());
	}
	
	/** 列表项容器 */
	public static class AddressViewHolder {
		
		/**
		 * Views of one row, found once in bindViews, so rebinding a recycled row skips
		 * findViewById.
		 */
		TextView nameView;
		/**电话号码*/
		TextView telView;
		/**地址*/
		TextView addressView;
		/**是否默认*/
		CheckBox defaultCheckBox;
		/**编辑*/
		TextView editView;
		/**删除*/
		TextView deleteView;
		/**当前位置*/
		int position;
	}

}
