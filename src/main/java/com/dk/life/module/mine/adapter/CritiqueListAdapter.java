/*
 * Feeds a list widget with one row per critique entry. Each row shows the author's avatar, name,
 * star rating and score, time, text and item name, plus up to four thumbnails and a total count.
 * The list given to the constructor is kept by reference and read directly on every call. getView
 * passes to bindItemView, which inflates the row and creates a CritiqueViewHolder the first time,
 * and later reuses both through the view's tag. The holder's bindViews must run once before
 * fillData. Tapping a thumbnail opens a photo viewer with every image URL of the current entry and
 * the tapped index.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.utils.DateUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeMineCritiqueItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CritiqueListAdapter extends BaseAdapter {
    /**
     * Passed into each view holder, which uses it to start the photo viewer and to read strings
     * and dimensions.
     */
    private Context context;
    private LayoutInflater inflater; // 用来加载布局对象，作用是将xml布局文件实例化为View类型对象。
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<LifeMineCritiqueItemBean> critiques; // 实体列表

    public CritiqueListAdapter(Context mContext, List<LifeMineCritiqueItemBean> list) {
        this.context = mContext;
        this.critiques = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 所有item都使用同一种布局
     */
    @Override
    public int getViewTypeCount() {
        // With a single type, every recycled convertView came from this adapter's own layout, so
        // the cast of its tag in bindItemView relies on this.
        return 1;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget never asks bindItemView for a row of a
        // null list.
        return critiques == null ? 0 : critiques.size();
    }

    public LifeMineCritiqueItemBean getCritique(int position) {
        // For a non-null list, a position outside the list makes the list's get throw rather than
        // return null.
        return critiques == null ? null : critiques.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCritique(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not used; rows are inflated with a null root.
        return bindItemView(convertView, position);
    }

    /*
     * 绑定每一项数据
     */
    private View bindItemView(View convertView, int position) {
        // There is no null check on the list here; getCount returning 0 for a null list is what
        // keeps this from being reached.
        LifeMineCritiqueItemBean node = critiques.get(position);
        CritiqueViewHolder viewHolder;
        //为每个View设置加载布局
        if (convertView == null) {
            // The new holder captures the adapter's context and the entry for this first position.
            viewHolder = new CritiqueViewHolder(context, node);
            // With a null root, the layout's root element gets no layout params from a parent at
            // inflation time.
            convertView = inflater.inflate(R.layout.life_critique_list_item_ly, null);
            viewHolder.bindViews(convertView);
            // Keeping the holder as the tag lets a recycled row skip all the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CritiqueViewHolder) convertView.getTag();
            // 复用的View需要绑定当前位置的数据
            viewHolder.critiqueItem = node;
        }
        // This runs for new and recycled rows alike, so fillData sets every view, including an
        // empty or default value, to clear data left by a previous entry.
        viewHolder.fillData(context);
        return convertView;
    }


    /**
     * The four thumbnail listeners read critiqueItem when clicked, not when created, so replacing
     * the item on a recycled row retargets them without new listeners.
     */
    public static class CritiqueViewHolder {
        Context context;
        LifeMineCritiqueItemBean critiqueItem;

        CircleImageView headView;
        TextView nameView;
        RatingBar starBar;
        TextView scoreView;
        TextView dateView;
        TextView contentView;
        TextView shopNameView;
        LinearLayout picsLayout;
        ImageView picIcon1;
        ImageView picIcon2;
        ImageView picIcon3;
        ImageView picIcon4;
        TextView picCountView;
        List<ImageView> picViews;

        public CritiqueViewHolder(Context context, LifeMineCritiqueItemBean node) {
            this.context = context;
            this.critiqueItem = node;
        }

        /**
         * Must be called once per inflated row, before fillData, because fillData uses every field
         * set here.
         */
        public void bindViews(View view) {
            headView = (CircleImageView) view.findViewById(R.id.life_critique_list_item_head);
            nameView = (TextView) view.findViewById(R.id.life_critique_list_item_name);
            starBar = (RatingBar) view.findViewById(R.id.life_critique_list_item_star);
            scoreView = (TextView) view.findViewById(R.id.life_critique_list_item_score);
            dateView = (TextView) view.findViewById(R.id.life_critique_list_item_date);
            contentView = (TextView) view.findViewById(R.id.life_critique_list_item_content);
            shopNameView = (TextView) view.findViewById(R.id.life_critique_list_item_shopname);
            picsLayout = (LinearLayout) view.findViewById(R.id.life_critique_list_item_pics_ly);
            picIcon1 = (ImageView) view.findViewById(R.id.life_critique_list_item_icon1);
            picIcon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    // Evaluated at click time on the current entry; the cast requires getImgs to
                    // return an ArrayList.
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) critiqueItem.getImgs());
                    // The index is the tapped thumbnail's position among the entry's image URLs,
                    // here the first.
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
                    context.startActivity(intent);
                }
            });
            picIcon2 = (ImageView) view.findViewById(R.id.life_critique_list_item_icon2);
            picIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) critiqueItem.getImgs());
                    // Second thumbnail, so index 1.
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
                    context.startActivity(intent);
                }
            });
            picIcon3 = (ImageView) view.findViewById(R.id.life_critique_list_item_icon3);
            picIcon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) critiqueItem.getImgs());
                    // Third thumbnail, so index 2.
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                    context.startActivity(intent);
                }
            });
            picIcon4 = (ImageView) view.findViewById(R.id.life_critique_list_item_icon4);
            picIcon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", (ArrayList<String>) critiqueItem.getImgs());
                    // Fourth thumbnail, so index 3. A fifth or later image is reachable only
                    // inside the viewer.
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 3);
                    context.startActivity(intent);
                }
            });
            picCountView = (TextView) view.findViewById(R.id.life_critique_list_item_pic_cnt);
            // The order of this list matches URL index, so the loading loop in fillData pairs URL
            // i with view i.
            picViews = new ArrayList<>();
            picViews.add(picIcon1);
            picViews.add(picIcon2);
            picViews.add(picIcon3);
            picViews.add(picIcon4);
        }

        /**
         * The parameter context is used only for Resources below; the other lookups use the
         * holder's own field. Both come from the adapter.
         */
        public void fillData(Context context) {
            if (!TextUtils.isEmpty(critiqueItem.getIconUrl(this.context))) {
                // The default head image covers loading, an empty URI and a failed load, and
                // results are cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.life_default_head_01).showImageForEmptyUri(R.mipmap.life_default_head_01)
                        .showImageOnFail(R.mipmap.life_default_head_01).cacheInMemory(true).cacheOnDisk(true).build();
                ImageHelper.getInstance().display(critiqueItem.getIconUrl(this.context), headView, options);
            } else {
                // Without a URL, the default head is set directly so a recycled row does not keep
                // the previous author's avatar.
                headView.setImageResource(R.mipmap.life_default_head_01);
            }
            // 用户名
            if (!TextUtils.isEmpty(critiqueItem.getName())) {
                nameView.setText(critiqueItem.getName());
            } else {
                nameView.setText("");
            }
            // 星级
            starBar.setRating(critiqueItem.getStar());
            // The same star value feeds both the rating bar and the life_score format string.
            scoreView.setText(this.context.getString(R.string.life_score, critiqueItem.getStar()));
            // 日期
            if (!TextUtils.isEmpty(critiqueItem.getPraiseAt())) {
                // A 14-digit yyyyMMddHHmmss stamp is re-shown as yyyy-MM-dd HH:mm, so the seconds
                // are dropped.
                long times = DateUtils.parseTime(critiqueItem.getPraiseAt(), "yyyyMMddHHmmss");
                dateView.setText(DateUtils.formatTime(times, "yyyy-MM-dd HH:mm"));
            } else {
                dateView.setText("");
            }
            // 内容
            if (!TextUtils.isEmpty(critiqueItem.getContent())) {
                contentView.setText(critiqueItem.getContent());
            } else {
                contentView.setText("");
            }
            //商品名
            if (!TextUtils.isEmpty(critiqueItem.getGoodsName())) {
                shopNameView.setText(critiqueItem.getGoodsName());
            } else {
                shopNameView.setText("");
            }
            // MATCH_PARENT is -1; held as a float and cast back to int it stays -1, so the panel
            // keeps match-parent width in every branch.
            float width = ViewGroup.LayoutParams.MATCH_PARENT;// 图片展板宽度
            // Stays 0 only in the empty branch, where it is never applied.
            float height = 0;// 图片展板长度
            Resources res = context.getResources();
            // 图片集示图
            List<String> urls = critiqueItem.getImgs() != null ? critiqueItem.getImgs() : new ArrayList<String>();
            // An empty list hides the whole panel.
            if (urls.size() <= 0) {
                picsLayout.setVisibility(View.GONE);
            } else if (urls.size() <= 1) {
                // Exactly one image: only the first thumbnail shows, and the panel takes the
                // single-image height.
                picsLayout.setVisibility(View.VISIBLE);
                picIcon1.setVisibility(View.VISIBLE);
                picIcon2.setVisibility(View.GONE);
                picIcon3.setVisibility(View.GONE);
                picIcon4.setVisibility(View.GONE);
                picCountView.setVisibility(View.GONE);
                // getDimension returns pixels as a float; the int cast below truncates any
                // fraction.
                height = res.getDimension(R.dimen.life_critique_item_pic_height_cnt1);
                ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) height;
                // Setting the params object back is what makes the new height take effect.
                picsLayout.setLayoutParams(lp);
            } else if (urls.size() <= 2) {
                // Two images: the first two thumbnails show at the two-image height.
                picsLayout.setVisibility(View.VISIBLE);
                picIcon1.setVisibility(View.VISIBLE);
                picIcon2.setVisibility(View.VISIBLE);
                picIcon3.setVisibility(View.GONE);
                picIcon4.setVisibility(View.GONE);
                picCountView.setVisibility(View.GONE);
                height = res.getDimension(R.dimen.life_critique_item_pic_height_cnt2);
                ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) height;
                picsLayout.setLayoutParams(lp);
            } else if (urls.size() <= 3) {
                // Three images: three thumbnails show at the three-image height.
                picsLayout.setVisibility(View.VISIBLE);
                picIcon1.setVisibility(View.VISIBLE);
                picIcon2.setVisibility(View.VISIBLE);
                picIcon3.setVisibility(View.VISIBLE);
                picIcon4.setVisibility(View.GONE);
                picCountView.setVisibility(View.GONE);
                height = res.getDimension(R.dimen.life_critique_item_pic_height_cnt3);
                ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) height;
                picsLayout.setLayoutParams(lp);
            } else if (urls.size() <= 4) {
                // Exactly four images: all thumbnails show and the count stays hidden.
                picsLayout.setVisibility(View.VISIBLE);
                picIcon1.setVisibility(View.VISIBLE);
                picIcon2.setVisibility(View.VISIBLE);
                picIcon3.setVisibility(View.VISIBLE);
                picIcon4.setVisibility(View.VISIBLE);
                picCountView.setVisibility(View.GONE);
                height = res.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
                ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) height;
                picsLayout.setLayoutParams(lp);
            } else {
                // Five or more images: four thumbnails show at the four-image height, plus the
                // count view; for example, 7 URLs show four pictures and the text 7.
                picsLayout.setVisibility(View.VISIBLE);
                picIcon1.setVisibility(View.VISIBLE);
                picIcon2.setVisibility(View.VISIBLE);
                picIcon3.setVisibility(View.VISIBLE);
                picIcon4.setVisibility(View.VISIBLE);
                picCountView.setVisibility(View.VISIBLE);
                height = res.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
                ViewGroup.LayoutParams lp = picsLayout.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) height;
                picsLayout.setLayoutParams(lp);
                picCountView.setText(String.valueOf(urls.size()));
            }
            // 加载图片
            for (int i = 0; i < urls.size() && i < 4; i++) {
                if (!TextUtils.isEmpty(urls.get(i))) {
                    ImageHelper.getInstance().display(urls.get(i), picViews.get(i));
                } else {
                    // An empty URL clears that thumbnail so a recycled row does not show a stale
                    // picture.
                    picViews.get(i).setImageDrawable(null);
                }
            }
        }
    }

}
