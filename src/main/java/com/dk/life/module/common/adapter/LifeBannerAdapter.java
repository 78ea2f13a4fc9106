/*
 * Backs a ViewPager of banner images. setBanners copies the given beans and inflates one page view
 * per banner up front, and instantiateItem only attaches the prebuilt view for a position. Tapping
 * a page passes the banner's action type, action and title to LifeCommonUtils.dispatchAction.
 * setBanners must run before the pager asks for its count, since banners stays null until then.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeBannerBean;

import java.util.ArrayList;
import java.util.List;

public class LifeBannerAdapter extends PagerAdapter {

    private Context context;

    private List<LifeBannerBean> banners;
    private ArrayList<View> itemViews;

    private int pageIndex = 0;

    public LifeBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view passed in, which is the one instantiateItem returned for this page, even
        // if setBanners has since rebuilt the stored views.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
        // which is how views rebuilt by setBanners get shown.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LifeBannerBean bean =  banners.get(position);
        View view = itemViews.get(position);
        // The view is the one setBanners built for this position, added as it is.
        container.addView(view);
        return view;
    }
    
    public void setBanners(List<LifeBannerBean> list) {
    	if(itemViews == null) {
    		itemViews = new ArrayList<View>();
    	}
    	if(banners == null) {
    		banners = new ArrayList<LifeBannerBean>();
    	}
    	
    	// Both lists are cleared and refilled, so a second call replaces the banners rather than
    	// adding to them; list must not be null for addAll. The pager is not notified here.
    	itemViews.clear();
    	banners.clear();
    	banners.addAll(list);
    	
    	for (int i = 0; i < banners.size(); i++) {
            final LifeBannerBean bean =  banners.get(i);
            
            LayoutInflater mInflater = LayoutInflater.from(context);
            BannerItemHolder holder = new BannerItemHolder();
            View view = mInflater.inflate(R.layout.life_banner_item_ly, null);
            holder.container = (FrameLayout) view.findViewById(R.id.life_banner_item_ly);
            holder.icon = (ImageView) view.findViewById(R.id.life_banner_item_icon);
            // A banner with no image URL keeps whatever image the item layout gives.
            final String imgUrl = bean.getIconUrl(context);
            if(bean != null && !TextUtils.isEmpty(imgUrl)) {
                ImageHelper.getInstance().display(imgUrl, holder.icon);
            }
            view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The handler holds its own bean, so later setBanners calls do not change what
					// an existing page dispatches.
					LifeCommonUtils.dispatchAction(context, bean.getActionType(), bean.getAction(), bean.getTitle());
				}
			});
            itemViews.add(view);
        }
    }

    private static class BannerItemHolder {
        FrameLayout container;
        ImageView icon;
    }
}
