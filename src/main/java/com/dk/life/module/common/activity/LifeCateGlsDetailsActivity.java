/*
 * Shows the details of one ticket offer passed in through the intent as a RspTicketDetailsBean: a
 * bottom price bar, a list of packages with their items, a notices section and a column of
 * pictures. initViews styles the toolbar, looks up each section's views through the bind...Views
 * methods, then bindDetails fills each section once from the bean. The dataActive flag is true
 * from initViews until onDestroy, and the bind methods act only while it is set. Tapping the
 * bottom button opens the order-submission screen with the bean's warepag item.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.LifeGoodsImgsBean;
import com.dk.life.module.common.bean.LifePackageBean;
import com.dk.life.module.common.bean.LifePackageItem;
import com.dk.life.module.common.bean.LifePackageNoticeBean;
import com.dk.life.module.common.bean.LifeWarepagItemBean;
import com.dk.life.module.common.bean.RspTicketDetailsBean;

import java.util.List;

public class LifeCateGlsDetailsActivity extends BaseActivity {

    private Context context;
    /**
     * Set true in initViews before anything is bound and false in onDestroy; bindDetails,
     * bindPrice, bindPackages and bindNotices do nothing while it is false.
     */
    private boolean dataActive;
    private RspTicketDetailsBean ticketBean;

    @Override
    public int getLayoutId() {
        return R.layout.cate_gls_details_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // Must be set before loadDetails runs, since bindDetails skips every section while the
        // flag is false.
        dataActive = true;
        initData();
        // The extra may be absent, leaving ticketBean null. The bind methods handle null by hiding
        // their sections, and the bottom button's click handler ignores the tap.
        ticketBean = (RspTicketDetailsBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        GeneralToolBar toolbar = getToolBar();
        // Title colour and toolbar background come from the module's theme resources, the same
        // background colour that getStatusBarColor returns.
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view references must be looked up before loadDetails runs the bind methods. Those
        // methods dereference the fields without null checks.
        bindViews(containerView);
        bindPackageViews(containerView);
        bindNoticeViews(containerView);
        bindPicViews(containerView);
        loadDetails();

    }

    /**
     * Binding is synchronous: every value comes from the bean already read from the intent, so
     * nothing is fetched here.
     */
    private void loadDetails() {
        bindDetails();
    }


    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_gls_details);
    }

    private void initData() {
    }

    private void releaseData() {
    }

    /**
     * Each section is bound on its own from the same bean. A null bean hides the packages, notices
     * and picture sections and leaves the price texts as the layout defines them.
     */
    private void bindDetails() {
        if (dataActive) {
            bindPrice(ticketBean);
            bindPackages(ticketBean);
            bindNotices(ticketBean);
            bindPics(ticketBean);
        }
    }

    TextView priceText;
    TextView oldPriceText;

    private void bindViews(View containerView) {
        priceText = (TextView) containerView.findViewById(R.id.cate_gls_bottom_price_txt);
        oldPriceText = (TextView) containerView.findViewById(R.id.cate_gls_bottom_old_price_txt);
        containerView.findViewById(R.id.cate_gls_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ticketBean is read when the button is tapped, not when it is set up. A null
                // ticketBean makes the tap do nothing.
                if (ticketBean == null) {
                    return;
                }
                LifeWarepagItemBean bean = ticketBean.getmWarepagItemBean();
                Intent intent = LifeIntentFactory.createCateSubmitOrderIntent();
                // The submit-order screen receives the fixed int 2 and the warepag item, under the
                // same extra keys this activity reads its own extras from.
                intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                startActivity(intent);
            }
        });
    }

    private void bindPrice(RspTicketDetailsBean rspBean) {
        if (dataActive && rspBean != null) {
            // context is this activity, so context.getString here and getString on the next line
            // resolve the same resources; each format string receives one argument, the price or
            // the rack rate.
            priceText.setText(context.getString(R.string.life_new_price, rspBean.getPrice()));
            oldPriceText.setText(getString(R.string.life_old_price, rspBean.getRackRate()));
            // setFlags replaces the paint's whole flag set, so only anti-aliasing and
            // strike-through stay on, and the rack rate is drawn struck through next to the
            // current price.
            oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


    LinearLayout packagesLayout;
    LinearLayout packagesContentLayout;
    TextView packagesDescText;

    private void bindPackageViews(View containerView) {
        packagesLayout = (LinearLayout) containerView.findViewById(R.id.life_details_pag_ly);
        packagesContentLayout = (LinearLayout) containerView.findViewById(R.id.life_details_pag_content_ly);
        packagesDescText = (TextView) containerView.findViewById(R.id.life_details_pag_des);
    }

    private void bindPackages(RspTicketDetailsBean rspBean) {
        if (dataActive) {
            if (rspBean == null) {
                packagesLayout.setVisibility(View.GONE);
            } else {
                // Rows are appended to packagesContentLayout and never removed, so binding the
                // same bean twice would list each package twice; bindDetails runs once per
                // initViews.
                List<LifePackageBean> list = rspBean.getPackages();
                if (list != null && list.size() > 0) {
                    for (LifePackageBean bean : list) {
                        // The row is inflated with no parent, so layout attributes on its root
                        // element are not applied; the item views below pass listContentLy as
                        // parent, so theirs are.
                        View view = LayoutInflater.from(this).inflate(R.layout.cate_ticket_details_item_ly, null, false);

                        TextView pagName = (TextView) view.findViewById(R.id.cate_ticket_details_item_name);

                        LinearLayout listContentLy = (LinearLayout) view
                                .findViewById(R.id.cate_ticket_details_item_list_content_ly);

                        List<LifePackageItem> items = bean.getPackageItems();
                        // A package with a null or empty item list is skipped, and its inflated
                        // row is never added. An empty package name leaves the row's name text as
                        // inflated.
                        if (items != null && items.size() > 0) {
                            if (!TextUtils.isEmpty(bean.getName())) {
                                pagName.setText(bean.getName());
                            }
                            // Items go into this package's own listContentLy; the whole row joins
                            // packagesContentLayout only after all its items are added.
                            for (LifePackageItem itemBean : items) {
                                View itemView = LayoutInflater.from(context).inflate(R.layout.cate_ticket_details_pag_item_ly, listContentLy, false);
                                TextView name = (TextView) itemView.findViewById(R.id.cate_submit_order_single_item_name);
                                TextView cntView = (TextView) itemView.findViewById(R.id.cate_submit_order_single_item_cnt);
                                TextView priceView = (TextView) itemView.findViewById(R.id.cate_submit_order_single_item_price);
                                // A null or empty item name shows as blank text.
                                if (TextUtils.isEmpty(itemBean.getName())) {
                                    name.setText("");
                                } else {
                                    name.setText(itemBean.getName());
                                }
                                cntView.setText(itemBean.getContent());
                                // The price is prefixed with the yuan sign and rendered by
                                // String.valueOf, with no rounding or currency formatting.
                                priceView.setText("¥" + String.valueOf(itemBean.getPrice()));
                                listContentLy.addView(itemView);
                            }
                            packagesContentLayout.addView(view);
                        }

                    }
                    // Section visibility depends only on the package list being non-empty. If
                    // every package was skipped above, the section stays shown with just the
                    // description, and the description is hidden when empty.
                    if (!TextUtils.isEmpty(rspBean.getDescript())) {
                        packagesDescText.setText(rspBean.getDescript());
                    } else {
                        packagesDescText.setVisibility(View.GONE);
                    }
                } else {
                    packagesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    LinearLayout noticesLayout;
    LinearLayout noticesContentLayout;


    private void bindNoticeViews(View containerView) {
        noticesLayout = (LinearLayout) containerView.findViewById(R.id.life_details_notice_ly);
        noticesContentLayout = (LinearLayout) containerView.findViewById(R.id.life_details_pag_notice_ly);
        // Notices start hidden and bindNotices shows them only when at least one notice exists.
        // The package and picture sections instead start as the layout defines them and are hidden
        // only on empty data.
        noticesLayout.setVisibility(View.GONE);
    }

    private void bindNotices(RspTicketDetailsBean rspBean) {
        if (dataActive) {
            if (rspBean == null) {
                noticesLayout.setVisibility(View.GONE);
            } else {
                List<LifePackageNoticeBean> notices = rspBean.getNotices();
                if (notices != null && notices.size() > 0) {
                    for (LifePackageNoticeBean bean : notices) {
                        View view = LayoutInflater.from(context).inflate(R.layout.cate_notices_item_ly, noticesContentLayout, false);
                        TextView name = (TextView) view.findViewById(R.id.cate_notices_item_name);
                        TextView content = (TextView) view.findViewById(R.id.cate_notices_item_content);
                        // An empty title or content leaves the inflated text untouched rather than
                        // setting it.
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            name.setText(bean.getTitle());
                        }
                        if (!TextUtils.isEmpty(bean.getContent())) {
                            content.setText(bean.getContent());
                        }
                        noticesContentLayout.addView(view);
                    }
                    noticesLayout.setVisibility(View.VISIBLE);
                } else {
                    noticesLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    LinearLayout picsLayout;
    LinearLayout picsContentLayout;

    private void bindPicViews(View containerView) {
        picsLayout = (LinearLayout) containerView.findViewById(R.id.life_details_pic_ly);
        picsContentLayout = (LinearLayout) containerView.findViewById(R.id.life_details_pic_content_ly);
    }

    /**
     * Unlike the other bind methods, this one does not check dataActive itself. It relies on
     * bindDetails having checked it.
     */
    private void bindPics(RspTicketDetailsBean rspBean) {
        if(rspBean==null){
            picsLayout.setVisibility(View.GONE);
        }else {
            List<LifeGoodsImgsBean> imgs = rspBean.getGoodsImgs();
            if(imgs!=null&&imgs.size()>0){
                for (LifeGoodsImgsBean bean : imgs) {
                    // getIconUrl takes the context to build the address. Entries whose URL comes
                    // back empty are skipped, so a list holding only empty URLs leaves the section
                    // shown with no pictures.
                    String url = bean.getIconUrl(context);
                    if (!TextUtils.isEmpty(url)) {
                        View view = LayoutInflater.from(context).inflate(R.layout.cate_gls_pic_items_ly, picsContentLayout, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.cate_gls_pic_item_img_view);
                        // ImageHelper's shared instance loads the URL into this row's ImageView.
                        ImageHelper.getInstance().display(url, imageView);
                        picsContentLayout.addView(view);
                    }

                }
            }else {
                picsLayout.setVisibility(View.GONE);
            }
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so any bind method reached later does nothing; releaseData
        // has an empty body.
        dataActive = false;
        releaseData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
