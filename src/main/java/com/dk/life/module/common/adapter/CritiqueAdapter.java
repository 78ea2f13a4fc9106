/*
 * Shows user reviews in a list: avatar, name, star rating and score, review time, text, item name,
 * and a row of up to four thumbnails that open a photo viewer. For a fresh row, getItemView builds
 * a CritiqueViewHolder, binds its views once and stores the holder as the tag. On every call it
 * then points the holder at the current review and calls bindData. The click handlers read the
 * holder's item when tapped, so a recycled row opens the images of the review it now shows.
 * bindData picks which thumbnail slots are visible and how tall the picture row is from the image
 * count.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.utils.DateUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeUserPraiseItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CritiqueAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<LifeUserPraiseItemBean> items;
	
	/**
	 * The list is kept by reference, not copied.
	 */
	public CritiqueAdapter(Context context, List<LifeUserPraiseItemBean> datas) {
		this.context = context;
		items = datas;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public LifeUserPraiseItemBean getItemAt(int position) {
    	// A null list yields null; a position outside a non-null list throws as List.get does.
    	return items == null ? null : items.get(position);
    }
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public int getViewTypeCount() {
        // A single row type lets any recycled view serve any position, and the cast of its tag to
        // CritiqueViewHolder relies on that.
        return 1;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}
	
	//单个项容器赋值
	private View getItemView(View convertView, final int index) {
		LifeUserPraiseItemBean bean = items.get(index);
		
		CritiqueViewHolder viewHolder = null;
        if (convertView == null) {
            // The bean passed here is overwritten on every call a few lines below, so it only
            // matters until then.
            viewHolder = new CritiqueViewHolder(context, bean);
            convertView = inflater.inflate(R.layout.life_critique_list_item_ly, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CritiqueViewHolder) convertView.getTag();
        }
        //复用的列表项需要更新为当前评论
        viewHolder.item = bean;

        //加载数据
        viewHolder.bindData(context);
		
		return convertView;
	}
	
	/** 评论列表项容器 */
	public static class CritiqueViewHolder {
		/**
		 * context is used by the thumbnail click handlers to start the photo viewer; item is the
		 * review the row currently shows.
		 */
		Context context;
		LifeUserPraiseItemBean item;
		/**评论者头像*/
		CircleImageView headView;
		/**评论者名称*/
		TextView nameView;
		/**评分*/
		RatingBar ratingBar;
		/**评分数*/
		TextView scoreView;
		/**评论日期*/
		TextView dateView;
		/**评论内容*/
		TextView contentView;
		/**商家名称*/
		TextView shopNameView;
		/**评论图片布局*/
		LinearLayout picsLayout;
		/**
		 * Thumbnail slots in display order; in bindData, pic4Layout is visible only for four or
		 * more images and picCountView only for more than four.
		 */
		ImageView pic1View,pic2View,pic3View,pic4View;
		FrameLayout pic4Layout;
		TextView picCountView;
    	/**
    	 * Holds the four slots by index, so the load loop can put image i into slot i.
    	 */
    	List<ImageView> picViews;
    	
		public CritiqueViewHolder(Context context, LifeUserPraiseItemBean node) {
			this.context = context;
			item = node;
		}
		
		/**
		 * Must run once before bindData, because bindData uses every view field found here.
		 */
		public void bindViews(View convertView) {
			headView = (CircleImageView) convertView.findViewById(R.id.life_critique_list_item_head);
			nameView = (TextView) convertView.findViewById(R.id.life_critique_list_item_name);
			ratingBar = (RatingBar) convertView.findViewById(R.id.life_critique_list_item_star);
			scoreView = (TextView) convertView.findViewById(R.id.life_critique_list_item_score);
			dateView = (TextView) convertView.findViewById(R.id.life_critique_list_item_date);
			contentView = (TextView) convertView.findViewById(R.id.life_critique_list_item_content);
			shopNameView = (TextView) convertView.findViewById(R.id.life_critique_list_item_shopname);
			picsLayout = (LinearLayout) convertView.findViewById(R.id.life_critique_list_item_pics_ly);
			
			pic1View = (ImageView) convertView.findViewById(R.id.life_critique_list_item_icon1);
			// Each thumbnail opens the photo viewer with the whole image list and its own index, 0
			// to 3, so the viewer starts on the tapped image; the cast requires getImgs to return
			// an ArrayList.
			pic1View.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = LifeIntentFactory.createPhotosViewIntent();
					intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) item.getImgs());
					intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
					context.startActivity(intent);
				}
			});
			pic2View = (ImageView) convertView.findViewById(R.id.life_critique_list_item_icon2);
			pic2View.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = LifeIntentFactory.createPhotosViewIntent();
					intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) item.getImgs());
					intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
					context.startActivity(intent);
				}
			});
			pic3View = (ImageView) convertView.findViewById(R.id.life_critique_list_item_icon3);
			pic3View.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = LifeIntentFactory.createPhotosViewIntent();
					intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) item.getImgs());
					intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
					context.startActivity(intent);
				}
			});
			pic4View = (ImageView) convertView.findViewById(R.id.life_critique_list_item_icon4);
			pic4View.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = LifeIntentFactory.createPhotosViewIntent();
					intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) item.getImgs());
					intent.putExtra("ACT_INT_EXTRAS_KEY", 3);
					context.startActivity(intent);
				}
			});
			picCountView = (TextView) convertView.findViewById(R.id.life_critique_list_item_pic_cnt);
			pic4Layout = (FrameLayout) convertView.findViewById(R.id.life_critique_list_item_icon4_ly);

	    	// The order added here must match the image index used in the load loop.
	    	picViews = new ArrayList<ImageView>();
	    	picViews.add(pic1View);
	    	picViews.add(pic2View);
	    	picViews.add(pic3View);
	    	picViews.add(pic4View);
		}
		
		/**
		 * Reads every field from item, so item must be set first; strings and resources come from
		 * the context passed in rather than the holder's field.
		 */
		public void bindData(Context context) {
			//用户头像与昵称
			if(!TextUtils.isEmpty(item.getFaceUrl())) {
				// The default head image shows while loading, for an empty URI and on failure, and
				// is set directly when there is no URL, so a recycled row never keeps another
				// user's avatar.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.mipmap.life_default_head_01)
		        .showImageForEmptyUri(R.mipmap.life_default_head_01)
		        .showImageOnFail(R.mipmap.life_default_head_01)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .build();
				ImageHelper.getInstance().display(item.getFaceUrl(), headView, options);
			} else {
				headView.setImageResource(R.mipmap.life_default_head_01);
			}
			if(!TextUtils.isEmpty(item.getNickName())) {
				nameView.setText(item.getNickName());
			} else {
				// A missing nickname shows the anonymous-name string instead.
				nameView.setText(context.getString(R.string.life_critique_ncriti_anonymity_name));
			}
			//评论星级
			ratingBar.setRating(item.getStar());
			// The same star value feeds both the rating bar and the life_score format string.
			scoreView.setText(context.getString(R.string.life_score, item.getStar()));
			//评论时间
			if(!TextUtils.isEmpty(item.getPraiseAt())) {
		    	// The review time arrives as a yyyyMMddHHmmss string and is reformatted to
		    	// yyyy-MM-dd HH:mm through DateUtils; with no time the field is cleared.
		    	long times = DateUtils.parseTime(item.getPraiseAt(), "yyyyMMddHHmmss");
		    	dateView.setText(DateUtils.formatTime(times, "yyyy-MM-dd HH:mm"));
			} else {
				dateView.setText("");
			}
			//评论内容
			if(!TextUtils.isEmpty(item.getContent())) {
				contentView.setText(item.getContent());
			} else {
				contentView.setText("");
			}
			//商家名称
			if(!TextUtils.isEmpty(item.getGoodsName())) {
				shopNameView.setText(item.getGoodsName());
			} else {
				shopNameView.setText("");
			}
			//评论图片
			int width = -1;
			int height = -1;
			Resources res = context.getResources();
			// A null image list is handled as an empty one.
			List<String> imgUrls = item.getImgs() != null ? item.getImgs() : new ArrayList<String>();
			// With no images the picture row is hidden.
			if(imgUrls.size() <= 0) {
				picsLayout.setVisibility(View.GONE);
			} else if (imgUrls.size() <= 1) {
				// The branches are tested in rising order, so each matches one case: one, two,
				// three, four, or more than four images; slots past the count are set GONE.
				picsLayout.setVisibility(View.VISIBLE);
				pic1View.setVisibility(View.VISIBLE);
				pic2View.setVisibility(View.GONE);
				pic3View.setVisibility(View.GONE);
				pic4View.setVisibility(View.GONE);
				pic4Layout.setVisibility(View.GONE);

				// The height comes from one dimension per count, cnt1 to cnt4, read in pixels and
				// truncated to an int; five or more images reuse cnt4.
				height = (int) res.getDimension(R.dimen.life_critique_item_pic_height_cnt1);
				ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
				lp.width = width;
				lp.height = height;
				picsLayout.setLayoutParams(lp);
			} else if (imgUrls.size() <= 2) {
				picsLayout.setVisibility(View.VISIBLE);
				pic1View.setVisibility(View.VISIBLE);
				pic2View.setVisibility(View.VISIBLE);
				pic3View.setVisibility(View.GONE);
				pic4View.setVisibility(View.GONE);
				pic4Layout.setVisibility(View.GONE);
				height = (int) res.getDimension(R.dimen.life_critique_item_pic_height_cnt2);
				ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
				lp.width = width;
				lp.height = height;
				picsLayout.setLayoutParams(lp);
			} else if (imgUrls.size() <= 3) {
				picsLayout.setVisibility(View.VISIBLE);
				pic1View.setVisibility(View.VISIBLE);
				pic2View.setVisibility(View.VISIBLE);
				pic3View.setVisibility(View.VISIBLE);
				pic4View.setVisibility(View.GONE);
				pic4Layout.setVisibility(View.GONE);
				height = (int) res.getDimension(R.dimen.life_critique_item_pic_height_cnt3);
				ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
				lp.width = width;
				lp.height = height;
				picsLayout.setLayoutParams(lp);
			} else if (imgUrls.size() <= 4) {
				picsLayout.setVisibility(View.VISIBLE);
				pic1View.setVisibility(View.VISIBLE);
				pic2View.setVisibility(View.VISIBLE);
				pic3View.setVisibility(View.VISIBLE);
				pic4View.setVisibility(View.VISIBLE);
				pic4Layout.setVisibility(View.VISIBLE);
				// With exactly four images the count label is hidden.
				picCountView.setVisibility(View.GONE);
				height = (int) res.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
				ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
				lp.width = width;
				lp.height = height;
				picsLayout.setLayoutParams(lp);
			} else {
				picsLayout.setVisibility(View.VISIBLE);
				pic1View.setVisibility(View.VISIBLE);
				pic2View.setVisibility(View.VISIBLE);
				pic3View.setVisibility(View.VISIBLE);
				pic4View.setVisibility(View.VISIBLE);
				pic4Layout.setVisibility(View.VISIBLE);
				// Past four images, only four thumbnails show and the label gives the total; for
				// example, seven images fill slots 0 to 3 and show the text 7.
				picCountView.setVisibility(View.VISIBLE);
				height = (int) res.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
				ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
				lp.width = width;
				lp.height = height;
				picsLayout.setLayoutParams(lp);
				picCountView.setText(String.valueOf(imgUrls.size()));
			}
			
			// At most four images load. An empty URL clears its slot, so the recycled view does
			// not keep the image it already had.
			for (int i = 0; i < imgUrls.size() && i < 4; i++) {
				// Slots past the image count keep their old drawable but stay hidden by the
				// visibility branches above.
				if(!TextUtils.isEmpty(imgUrls.get(i))) {
					ImageView img = picViews.get(i);
					ImageHelper.getInstance().display(imgUrls.get(i), img);
				} else {
					picViews.get(i).setImageDrawable(null);
				}
			}
		}
	}
}
