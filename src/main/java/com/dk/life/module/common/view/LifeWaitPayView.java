/*
 * A pending-payment cart strip for a single service. WaitPayManager stores the cart under category
 * 1 and the service id. setLifeWaitPayActBean records the service, adds its package and reloads
 * the cart. The bar shows the stored total count and price, and tapping the count area toggles an
 * item list. The list's adapter reports edits through changeListener, and removeEmptyItems then
 * prunes rows, saves or clears the cart, and hides the strip once it is empty. actBean must be set
 * before any method that reads its service id.
 */
package com.dk.life.module.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.frame.even.EventBus;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.WaitPayItemAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.bean.LifeWaitPayActBean;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.manager.WaitPayManager;

import java.util.Iterator;
import java.util.List;

public class LifeWaitPayView extends LinearLayout{
	private View containerView;
	private RelativeLayout cartLayout,cartListLayout,cartBarLayout;
	private ListView cartListView;
	private TextView serviceNameText,deleteText;
	private TextView  cartCountText,cartPriceText;
	private LifeCateWaitPayBean cartBean;
	
	private Context context;
	private WaitPayItemAdapter cartAdapter;
	private LifeWaitPayActBean actBean;
	
	public interface CartChangeListener{
		void onCartChanged();
	}

	/**
	 * Given to each list adapter so that item edits come back here and trigger pruning of
	 * zero-count rows.
	 */
	private CartChangeListener changeListener=new CartChangeListener() {
		@Override
		public void onCartChanged() {
			removeEmptyItems();
		}
	};
	public LifeWaitPayView(Context context) {
		super(context, null);
		// Inflating with attachToRoot true adds the layout's children to this view, and bindViews
		// looks them up, so init has to run after this call.
		containerView=LayoutInflater.from(context).inflate(R.layout.life_waitpay_view_ly,this, true);
		init();
	}
	public LifeWaitPayView(Context ctx,AttributeSet attrs){
		super(ctx,attrs);
		containerView=LayoutInflater.from(ctx).inflate(R.layout.life_waitpay_view_ly,this, true);
		init();
	}

	public void setLifeWaitPayActBean(LifeWaitPayActBean bean){
		// actBean is stored first because addGoods keys the cart by its service id. For example,
		// if the stored cart has a row for package 5 with count 2, passing package 5 raises that
		// count to 3 and saves the cart, and then the cart is reloaded.
		this.actBean=bean;
		
		this.addGoods(actBean.getPagId(), actBean.getPagName(), actBean.getPrice());
		loadCartBean();
	}
	
	public void init(){
		context=getContext();
		bindViews(containerView);
		this.hideCart();
	}
	private void bindViews(View v){
		this.cartLayout=(RelativeLayout)v.findViewById(R.id.life_shoppingcart_act_ly);
		this.cartListLayout=(RelativeLayout)v.findViewById(R.id.life_shopping_cart_list_ly);

		this.cartListView=(ListView)v.findViewById(R.id.life_shopping_cart_list);
		this.serviceNameText=(TextView)v.findViewById(R.id.life_shopping_cart_sername_txt);
		this.deleteText=(TextView)v.findViewById(R.id.life_shopping_cart_del);
		this.deleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removes the stored cart before hiding; calling hideCart alone would drop only
				// the in-memory bean.
				clearCart();
				hideCart();
			}
		});
		this.cartBarLayout=(RelativeLayout)v.findViewById(R.id.life_shopping_cart_bar_ly);
		this.cartCountText=(TextView)v.findViewById(R.id.life_shopping_cart_cnt_txt);
		this.cartPriceText=(TextView)v.findViewById(R.id.life_shopping_cart_price_txt);
		Button submitBtn=(Button)v.findViewById(R.id.life_shopping_cart_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts the order event with the service's category, name and id, but only when
				// the cart has at least one row.
				if (cartBean != null && cartBean.getList()!=null
						&& cartBean.getList().size()!=0) {
					EventBus.getDefault().post(
							new LifeEbToSubmitOrder(actBean.getCategory(),actBean.getSerName(),actBean.getSerId()));
				}
			}
		});
		
		FrameLayout cartCountLy=(FrameLayout)v.findViewById(R.id.life_shopping_cart_cnt_ly);
		cartCountLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (cartBean != null && cartBean.getList()!=null
						&& cartBean.getList().size()!=0) {
					// Toggles the item list; taps are ignored while the cart is unloaded or empty.
					if(View.GONE!=cartListLayout.getVisibility()){
						hideCartList();
					}else{
						showCartList();
					}
				}
			}
		});
	}
	
	//启动时，及时隐藏起来。
	private void hideCart(){
		// Hides the whole strip and releases the bean. The stored cart survives, so loadCartBean
		// can bring it back.
		this.cartLayout.setVisibility(GONE);
		releaseCartBean();
	}
	//加入购物车时，显示购物车。
	public void showCart(){
		// 类别固定为1
		this.cartCountText.setText(String.valueOf(WaitPayManager.getInstance().getTotalCount(context,1,actBean.getSerId())));
		// Both totals come from WaitPayManager, not from cartBean, so they reflect the cart as it
		// was last saved for this service.
		this.cartPriceText.setText(context.getString(R.string.life_new_price, WaitPayManager.getInstance().getTotalPrice(context,1,actBean.getSerId())));
		this.cartListLayout.setVisibility(View.GONE);
		this.cartBarLayout.setVisibility(View.VISIBLE);
		this.cartLayout.setVisibility(View.VISIBLE);
	}
	//刷新购物车时，更新是当前的购物车的概要信息。
	public void updateCartSummary(){
		this.cartCountText.setText(String.valueOf(WaitPayManager.getInstance().getTotalCount(context,1,actBean.getSerId())));
		this.cartPriceText.setText(context.getString(R.string.life_new_price, WaitPayManager.getInstance().getTotalPrice(context,1,actBean.getSerId())));
	}
	
	private void showCartList(){
		// A new adapter is built from cartBean's current list each time the list opens.
		serviceNameText.setText(actBean.getSerName());
		//刷新ui
		this.cartAdapter = new WaitPayItemAdapter(this.context, cartBean.getList(),changeListener);
		this.cartListView.setAdapter(this.cartAdapter);
		this.cartListLayout.setVisibility(View.VISIBLE);
	}
	private void hideCartList(){
		this.cartAdapter = null;
		this.cartListLayout.setVisibility(View.GONE);
	}
	
	//加载当前服务的待支付数据，没有时新建一个空的。
	private void loadCartBean(){
		// If nothing is stored for the service, a new empty bean is created, so cartBean is
		// non-null after this method.
		this.cartBean = WaitPayManager.getInstance().getWaitPay(context,1,actBean.getSerId());
		if(null==cartBean){
			cartBean=new LifeCateWaitPayBean();
		}
	}
	private void releaseCartBean(){
		if(cartBean != null){
			this.cartBean.deinit();
			this.cartBean=null;
		}
	}
	//加入购物车
	private void addGoods(final int goodsId,String goodsName,final float price){
		//当前为空，首先加载。
		if(this.cartBean == null){
			this.loadCartBean();
		}
		//更新列表中对应行条目。或是更新数量。
		boolean isChecked=false;
		// Scans the rows by goods id. A matching row has its count raised by one; otherwise a new
		// row built from the id, name and price is appended.
		List<LifetCateWaitPayItemBean> citems=this.cartBean.getList();
		for(LifetCateWaitPayItemBean item:citems){
			if(goodsId==item.getGoodsId()){
				item.setCnt(item.getCnt()+1);
				isChecked=true;
				break;
			}
		}
		//2.更新cartBean
		if(!isChecked){
			LifetCateWaitPayItemBean newItem=new LifetCateWaitPayItemBean(goodsId,goodsName,price);
			this.cartBean.getList().add(newItem);
		}
		//保存当前数据。
		WaitPayManager.getInstance().saveWaitPay(context,1,actBean.getSerId(),cartBean);
	}
	
	// 删除数量为0的条目，全部删除后隐藏购物车。
	private void removeEmptyItems() {
		// The order matters: clearCart removes the stored cart while the bean is still loaded;
		// hideCart then releases it.
		if (this.cartBean == null) {
			this.hideCart();
			this.clearCart();
			return;
		}
		
		List<LifetCateWaitPayItemBean> itemList = this.cartBean.getList();
		if (itemList == null || itemList.size() == 0) {
			// If the list is already empty, the stored cart is cleared and the strip is hidden
			// with no pruning.
			this.clearCart();
			this.hideCart();
			return;
		}
		
		// The iterator's remove drops rows during the walk without a
		// ConcurrentModificationException; counts of [2, 0, 1] leave two rows.
		Iterator<LifetCateWaitPayItemBean> it = itemList.iterator();
		while(it.hasNext()){
			LifetCateWaitPayItemBean bean = it.next();
			if(bean.getCnt() <= 0){
				it.remove();
			}
		}
		// If pruning emptied the list, for example counts [0, 0], the stored cart is removed
		// instead of an empty one being saved.
		if (itemList.size() == 0) {
			this.clearCart();
			this.hideCart();
			return;
		}
		// The adapter is told the list changed before the cart is saved, so the open list redraws
		// without the removed rows.
		this.cartAdapter.notifyDataSetChanged();
		
		// 可用上面的item，直接保存
		WaitPayManager.getInstance().saveWaitPay(context,1,actBean.getSerId(),cartBean);
		// 更新购物车的概要信息。
		this.updateCartSummary();
	}
	
	private void clearCart(){
		if(cartBean!=null){
			WaitPayManager.getInstance().removeWaitPay(context,1,actBean.getSerId());
			cartBean.deinit();
			cartBean=null;
		}
	}
	
	// 清空当前购物车的值。
	public void reset() {
		// Runs the same steps as the delete button: the stored cart is removed, then the strip is
		// hidden.
		this.clearCart();
		this.hideCart();
	}
}
