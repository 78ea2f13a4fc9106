/*
 * Shows the details page for one ticket-style package. It reads a LifeTicketDetailsExtanBean from
 * the launching intent and requests the full details by that bean's package id. The reply is bound
 * into the header, price, rating, address, package, notice and appraisal sections. Below the
 * details, a pull-up list pages in recommended items; the paginator, the isRefreshing flag and a
 * Handler coordinate each page load. Title bar actions share, report and toggle a favorite, whose
 * server id is kept in favoritesId. isAlive goes false in onDestroy, and bindDetails and the likes
 * callbacks check it before touching the lists and views that releaseData drops.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LikesAdapter;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.LifeGoodsImgsBean;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.common.bean.LifePackageBean;
import com.dk.life.module.common.bean.LifePackageItem;
import com.dk.life.module.common.bean.LifePackageNoticeBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.LifeTicketDetailsExtanBean;
import com.dk.life.module.common.bean.LifeUserPraiseItemBean;
import com.dk.life.module.common.bean.LifeWarepagItemBean;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.common.bean.RspSubmitFavoriteBean;
import com.dk.life.module.common.bean.RspTicketDetailsBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fields split into view references, which the init* methods look up once, and state shared with
 * callbacks. ticketDetails stays null until a detail request succeeds, and several click handlers
 * return early or skip their action while it is null.
 */
public class LifeCateTicketDetailsActivity extends BaseActivity {
    RelativeLayout priceLy;
    TextView priceTxt;
    TextView oldPriceTxt;
    Button payBtn;
    LinearLayout pagLy;
    LinearLayout pagContentLy;
    TextView pagDes;
    LinearLayout noticeLy;
    LinearLayout pagNoticeLy;
    private LinearLayout likesTipLy;
    private PullToRefreshListView pullList;
    private LikesAdapter likesAdapter;
    private LifePaginatorBean paginator;
    private ArrayList<LifeLikesItemBean> likesList;
    private Context context;
    /**
     * True from initViews until onDestroy. bindDetails, most bind* helpers and the likes callbacks
     * check it, so replies that arrive after teardown do not touch released lists or views.
     */
    private boolean isAlive;
    /**
     * True when the next likes reply should replace the list (first page), false when it should be
     * appended (next page). requestLikes reads it to choose between clear, add and message 0, or
     * add and message 1.
     */
    private boolean isRefreshing = false;
    private RspTicketDetailsBean ticketDetails;
    /**
     * 0 means the item is not a favorite; any other value is the server id that removeFavorite
     * sends to cancel it. bindDetails, addFavorite and removeFavorite set it.
     */
    private int favoritesId = 0;
    private ImageView collectIcon;
    private LinearLayout startLy;
    private RatingBar starBar;
    private TextView starTxt;
    private TextView starCnt;
    FrameLayout coverLy;
    ImageView coverIcon;
    TextView coverName;
    TextView picCnt;
    TextView coverDes;
    TextView coverHass;
    TextView address;
    RelativeLayout addressTelLy;
    LinearLayout appraiseContentLy;
    LinearLayout appraiseLy;
    RelativeLayout reviewAllLy;
    TextView reviewAllTxt;
    /**
     * Read from the launching intent in initViews. It supplies the package id for the detail
     * request, the shop id for photos, critiques and reports, and the featured comment with its
     * count for the appraisal section.
     */
    LifeTicketDetailsExtanBean extraBean;
    /**
     * Passed to LikesAdapter to route a tapped recommendation by its tag id. Tag 1 opens the cate
     * details screen with the bean as an extra; any other tag shows the func_doing toast.
     */
    private DetailsCallback itemListener = new DetailsCallback(){

        @Override
        public void onDetailsLoaded(LifeSfDetailsBean bean) {
            int typeId = bean.getTagId();
            if(1 == typeId){
                Intent intent = LifeIntentFactory.createCateDetailsIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                context.startActivity(intent);
            }else{
                ToastUtils.show(context, getString(R.string.func_doing));
            }

        }
    };
    // what: 0 = first page loaded, 1 = next page loaded, 2 = no more pages
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after onDestroy are dropped here. Each branch that runs clears
            // isRefreshing and ends the pull indicator.
            if(isAlive){
                isRefreshing = false;
                // The page counter goes up after a successful load, so it points at the next page
                // to fetch. Example: loadFirstPage sets page 1, the reply arrives, page becomes 2,
                // and the next pull asks for page 2. The success toast shows only when page is
                // above 1.
                if (msg.what == 0) {
                    int page = paginator.getPage();
                    if(page>1){
                        ToastUtils.show(context, getString(R.string.life_refresh_suc));
                    }
                    paginator.setPage(page+1);
                    refreshLikesList();
                    pullList.onRefreshComplete();
                }else if (msg.what == 1) {
                    int page = paginator.getPage();
                    paginator.setPage(page + 1);
                    refreshLikesList();
                    pullList.onRefreshComplete();
                } else if(msg.what == 4){
                    refreshLikesList();
                    pullList.onRefreshComplete();
                }else if(msg.what == 3){
                    refreshLikesList();
                    pullList.onRefreshComplete();
                }
                else if(msg.what == 2){
                    // Code 2 comes from loadNextPage once page has passed total_page. The page
                    // counter is left as it is, so further pulls keep ending here with the
                    // load-end toast.
                    refreshLikesList();
                    pullList.onRefreshComplete();
                    ToastUtils.show(context, getString(R.string.life_load_end));
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cate_ticket_details_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        // Order matters. initData must create likesList and paginator before initListView
        // hands the list to the adapter. extraBean must be read before any init or load step
        // dereferences it.
        this.context = this;
        // isAlive must be true before any bind runs, because bindDetails returns without binding
        // when it is false.
        this.isAlive = true;
        this.initData();
        this.extraBean = (LifeTicketDetailsExtanBean)this.getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        this.initListView(containerView);
        this.initTitleBar(containerView);
        this.initCoverViews(containerView);
        this.initPriceViews(containerView);
        this.initStarViews(containerView);
        this.initAddressViews(containerView);
        this.initPackageViews(containerView);
        this.initNoticeViews(containerView);
        this.initAppraiseViews(containerView);
        // loadDetails fills the detail sections and loadFirstPage fills the recommendation list.
        // Neither reads the other's result.
        this.loadDetails();
        // Setting isRefreshing makes loadFirstPage reset the paginator and request page 1 rather
        // than just redraw. It also marks the first reply as a replace.
        this.isRefreshing = true;
        this.loadFirstPage();
    }

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * loadDetails uses getProgressLayout to switch between its loading, error and content states.
     */
    @Override
    public boolean isProgressShown() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return this.getResources().getColor(R.color.life_theme_color);
    }

    /**
     * Creates fresh list and paginator instances. initListView hands likesList to the adapter, so
     * the adapter and requestLikes share this one list object.
     */
    private void initData() {
        this.isRefreshing = false;
        this.likesList = new ArrayList();
        this.paginator = new LifePaginatorBean();
    }

    /**
     * Calls deinit on each loaded item, then drops the list, adapter and paginator. onDestroy
     * clears isAlive before calling this, so the guarded callbacks stop reading these fields.
     */
    private void releaseData() {
        if(this.likesList != null) {
            Iterator<LifeLikesItemBean> iterator = this.likesList.iterator();

            while(iterator.hasNext()) {
                LifeLikesItemBean bean = iterator.next();
                bean.deinit();
            }

            this.likesList = null;
        }

        this.likesAdapter = null;
        this.paginator = null;
    }

    /**
     * Runs for each successful detail reply. A favorite flag of 1 switches the title bar icon to
     * its selected image and stores the favorite id, so the next tap cancels instead of adding.
     * All the section binders draw from this reply except bindAppraise, which reads extraBean.
     */
    private void bindDetails(RspTicketDetailsBean rspBean) {
        if(this.isAlive) {
            if(1 == rspBean.getHasFavorites()) {
                this.collectIcon.setBackgroundResource(R.mipmap.nav_icon_collect_sle);
                this.favoritesId = rspBean.getFavoritesId();
            }

            this.bindHeader(rspBean);
            this.bindPrice(rspBean);
            this.bindStar(rspBean);
            this.bindAddress(rspBean);
            this.bindPackages(rspBean);
            this.bindNotices(rspBean);
            this.bindAppraise();
        }

    }

    /**
     * A tap on picCnt opens the photo viewer at index 0 over the goods image URLs, which it reads
     * from ticketDetails through collectImageUrls. bindHeader, which runs after ticketDetails is
     * set, is what makes picCnt visible when there are photos.
     */
    private void initCoverViews(View containerView) {
        this.coverLy = (FrameLayout)containerView.findViewById(R.id.cate_detail_cover_ly);
        this.coverIcon = (ImageView)containerView.findViewById(R.id.cate_detail_cover_icon);
        this.coverName = (TextView)containerView.findViewById(R.id.life_detail_cover_name);
        this.coverDes = (TextView)containerView.findViewById(R.id.life_detail_cover_des);
        this.coverHass = (TextView)containerView.findViewById(R.id.life_detail_cover_hass);
        this.picCnt = (TextView)containerView.findViewById(R.id.life_detail_cover_pic_cnt);
        this.picCnt.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = LifeIntentFactory.createPhotosViewIntent();
                intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY",collectImageUrls());
                intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
                context.startActivity(intent);
            }

        });
    }
    /**
     * Copies each goods image's URL in list order, so position i in the viewer matches image i. An
     * empty goods list gives an empty result. It expects ticketDetails and its image list to be
     * present.
     */
    private ArrayList<String> collectImageUrls() {
        ArrayList<String> arrayList = new ArrayList<String>();
        List<LifeGoodsImgsBean> list = ticketDetails.getGoodsImgs();
        Iterator<LifeGoodsImgsBean> iterator = list.iterator();
        while(iterator.hasNext()) {
            LifeGoodsImgsBean bean = iterator.next();
            arrayList.add(bean.getImgUrl());
        }
        return arrayList;
    }

    /**
     * An empty icon URL, name or description leaves that view as the layout had it. The sales
     * count always goes through the life_has_sales format.
     */
    private void bindHeader(RspTicketDetailsBean rspBean) {
        if(!this.isAlive || rspBean == null) {
            return;
        }

        if(!TextUtils.isEmpty(rspBean.getIconUrl(this))) {
            ImageHelper.getInstance().display(rspBean.getIconUrl(this), this.coverIcon);
        }

        if(!TextUtils.isEmpty(rspBean.getName())) {
            this.coverName.setText(rspBean.getName());
        }

        if(!TextUtils.isEmpty(rspBean.getsDescript())) {
            this.coverDes.setText(rspBean.getsDescript());
        }

        this.coverHass.setText(this.getString(R.string.life_has_sales, Integer.valueOf(rspBean.getSales())));
        // With photos, picCnt shows the count followed by the unit string; for example, 5 photos
        // gives "5" plus life_pic_util. The cover image then opens the shop's photo screen with
        // tag 1 and category 0. With no photos, picCnt is hidden (8 is View.GONE) and this method
        // sets no listener on the cover.
        if(rspBean.getPhotoCount() > 0) {
            this.picCnt.setVisibility(0);
            this.picCnt.setText(String.valueOf(rspBean.getPhotoCount()) + this.getString(R.string.life_pic_util));
            this.coverIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LifePhotosActBean bean = new LifePhotosActBean();
                    bean.setShopId(extraBean.getShopId());
                    bean.setTagId(1);
                    bean.setPhotoCategory(0);
                    Intent intent = LifeIntentFactory.createPhotosIntent();
                    intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                    startActivity(intent);
                }
            });
        } else {
            this.picCnt.setVisibility(8);
        }

    }

    private void initPriceViews(View containerView) {
        this.priceLy = (RelativeLayout)containerView.findViewById(R.id.life_details_price_ly);
        this.priceTxt = (TextView)containerView.findViewById(R.id.life_details_price_txt);
        this.oldPriceTxt = (TextView)containerView.findViewById(R.id.life_details_old_price_txt);
        this.payBtn = (Button)containerView.findViewById(R.id.life_details_pay_btn);
        // Ordering uses the package bean from the intent extras, not the detail reply, so this tap
        // does not depend on ticketDetails. The int extra 2 is passed along with it.
        this.payBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeWarepagItemBean bean = extraBean.getPagBean();
                Intent intent = LifeIntentFactory.createCateSubmitOrderIntent();
                intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Both prices are floats fed into format strings. Paint flags 16|1 are STRIKE_THRU_TEXT_FLAG
     * and ANTI_ALIAS_FLAG, so the rack rate is drawn struck through; setFlags replaces whatever
     * flags the paint had before.
     */
    private void bindPrice(RspTicketDetailsBean rspBean) {
        if(this.isAlive && rspBean != null) {
            this.priceTxt.setText(this.getString(R.string.life_new_price, Float.valueOf(rspBean.getPrice())));
            this.oldPriceTxt.setText(this.getString(R.string.life_old_price, Float.valueOf(rspBean.getRackRate())));
            this.oldPriceTxt.getPaint().setFlags(16|1);
        }

    }

    private void initStarViews(View containerView) {
        this.startLy = (LinearLayout)containerView.findViewById(R.id.life_details_start_ly);
        this.starBar = (RatingBar)containerView.findViewById(R.id.life_details_star);
        this.starTxt = (TextView)containerView.findViewById(R.id.life_details_star_txt);
        this.starCnt = (TextView)containerView.findViewById(R.id.life_details_star_cnt);
        // Opens the critique list for the shop id from extraBean.
        this.startLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LifeIntentFactory.createCritiqueIntent();
                intent.putExtra("ACT_INT_EXTRAS_KEY",extraBean.getShopId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * When there are no reviewers (praisePerson 0 or below), the whole rating row is hidden.
     * Otherwise the bar and the score text use the same star value, and the reviewer count goes
     * into life_critique_total.
     */
    private void bindStar(RspTicketDetailsBean rspBean) {
        if(this.isAlive && rspBean != null) {
            if(rspBean.getPraisePerson() <= 0) {
                this.startLy.setVisibility(8);
            } else {
                this.starBar.setRating(rspBean.getStar());
                this.starTxt.setText(this.context.getString(R.string.life_score, Float.valueOf(rspBean.getStar())));
                this.starCnt.setText(this.getString(R.string.life_critique_total, Integer.valueOf(rspBean.getPraisePerson())));
            }
        }

    }

    private void initAddressViews(View containerView) {
        this.addressTelLy = (RelativeLayout)containerView.findViewById(R.id.life_detail_address_tel_ly);
        RelativeLayout telLy = (RelativeLayout)containerView.findViewById(R.id.life_detail_tel_ly);
        // The phone row dials only once ticketDetails is loaded; before that, taps do nothing.
        telLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticketDetails != null) {
                    LifeIntentFactory.callPhone(context, ticketDetails.getPhone());
                }

            }
        });
        RelativeLayout addressLy = (RelativeLayout)containerView.findViewById(R.id.life_detail_address_ly);
        addressLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the detail reply's coordinates, together with the service name from
                // extraBean, to map navigation. ticketDetails is read here without a null check.
                LifeCommonUtils.openMapNavigation(context, ticketDetails.getLatitude(), ticketDetails.getLongitude(), extraBean.getPagBean().getSerName());
            }
        });
        this.address = (TextView)containerView.findViewById(R.id.life_detail_address);
    }

    /**
     * An empty address hides the combined address and phone row, so the phone action goes away
     * with it. A non-empty address shows the row (0 is View.VISIBLE).
     */
    private void bindAddress(RspTicketDetailsBean rspBean) {
        if(this.isAlive && rspBean != null) {
            if(TextUtils.isEmpty(rspBean.getAddress())) {
                this.addressTelLy.setVisibility(8);
            } else {
                this.address.setText(rspBean.getAddress());
                this.addressTelLy.setVisibility(0);
            }
        }

    }

    private void initPackageViews(View containerView) {
        this.pagLy = (LinearLayout)containerView.findViewById(R.id.life_details_pag_ly);
        this.pagContentLy = (LinearLayout)containerView.findViewById(R.id.life_details_pag_content_ly);
        this.pagDes = (TextView)containerView.findViewById(R.id.life_details_pag_des);
        // Hands ticketDetails to the picture details screen. Before the detail reply arrives, that
        // extra is null.
        containerView.findViewById(R.id.life_details_pic_details).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LifeIntentFactory.createCateGlsDetailsIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", ticketDetails);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Builds one block per package that has items: the package name, then one row per item with
     * its name, content and price. Packages with a null or empty item list are skipped. Blocks are
     * added to pagContentLy without removing earlier ones, so each call adds to what is already
     * there.
     */
    private void bindPackages(RspTicketDetailsBean rspBean) {
        if(this.isAlive) {
            if(rspBean == null) {
                this.pagLy.setVisibility(8);
            } else {
                List<LifePackageBean> list = rspBean.getPackages();
                if(list != null && list.size() > 0) {
                    Iterator<LifePackageBean> packageIterator = list.iterator();

                    while(packageIterator.hasNext()) {
                        LifePackageBean bean = packageIterator.next();
                        View view = LayoutInflater.from(this).inflate(R.layout.cate_ticket_details_item_ly, null, false);
                        TextView pagName = (TextView)view.findViewById(R.id.cate_ticket_details_item_name);
                        LinearLayout listContentLy = (LinearLayout)view.findViewById(R.id.cate_ticket_details_item_list_content_ly);
                        List<LifePackageItem> items = bean.getPackageItems();
                        if(items != null && items.size() > 0) {
                            if(!TextUtils.isEmpty(bean.getName())) {
                                pagName.setText(bean.getName());
                            }

                            Iterator<LifePackageItem> itemIterator = items.iterator();

                            while(itemIterator.hasNext()) {
                                LifePackageItem itemBean = itemIterator.next();
                                View itemView = LayoutInflater.from(this.context).inflate(R.layout.cate_ticket_details_pag_item_ly, listContentLy, false);
                                TextView name = (TextView)itemView.findViewById(R.id.cate_submit_order_single_item_name);
                                TextView cntView = (TextView)itemView.findViewById(R.id.cate_submit_order_single_item_cnt);
                                TextView priceView = (TextView)itemView.findViewById(R.id.cate_submit_order_single_item_price);
                                // An empty item name is written as an empty string, so the row
                                // shows none of the layout's default text.
                                if(TextUtils.isEmpty(itemBean.getName())) {
                                    name.setText("");
                                } else {
                                    name.setText(itemBean.getName());
                                }

                                cntView.setText(itemBean.getContent());
                                // The price follows a yen sign, and String.valueOf decides the
                                // digits: a float 38 prints as ¥38.0, an int as ¥38.
                                priceView.setText("\u00a5" + String.valueOf(itemBean.getPrice()));
                                listContentLy.addView(itemView);
                            }

                            this.pagContentLy.addView(view);
                        }
                    }

                    // An empty description hides only its own row. The section stays visible
                    // because the package list was non-empty, even if every package was skipped.
                    if(!TextUtils.isEmpty(rspBean.getDescript())) {
                        this.pagDes.setText(rspBean.getDescript());
                    } else {
                        this.pagDes.setVisibility(8);
                    }
                } else {
                    this.pagLy.setVisibility(8);
                }
            }
        }

    }

    private void initNoticeViews(View containerView) {
        this.noticeLy = (LinearLayout)containerView.findViewById(R.id.life_details_notice_ly);
        this.pagNoticeLy = (LinearLayout)containerView.findViewById(R.id.life_details_pag_notice_ly);
        // The notice section starts hidden and is shown only by bindNotices when at least one
        // notice exists.
        this.noticeLy.setVisibility(8);
    }
    /**
     * Adds one title and content block per notice, then shows the section. A null reply or an
     * empty notice list keeps it hidden. An empty title or content leaves the layout's default
     * text in that view.
     */
    private void bindNotices(RspTicketDetailsBean rspBean) {
        if(this.isAlive) {
            if(rspBean == null) {
                this.noticeLy.setVisibility(8);
            } else {
                List<LifePackageNoticeBean> notices = rspBean.getNotices();
                if(notices != null && notices.size() > 0) {
                    Iterator<LifePackageNoticeBean> iterator = notices.iterator();

                    while(iterator.hasNext()) {
                        LifePackageNoticeBean bean = iterator.next();
                        View view = LayoutInflater.from(this.context).inflate(R.layout.cate_notices_item_ly, this.pagNoticeLy, false);
                        TextView name = (TextView)view.findViewById(R.id.cate_notices_item_name);
                        TextView content = (TextView)view.findViewById(R.id.cate_notices_item_content);
                        if(!TextUtils.isEmpty(bean.getTitle())) {
                            name.setText(bean.getTitle());
                        }

                        if(!TextUtils.isEmpty(bean.getContent())) {
                            content.setText(bean.getContent());
                        }

                        this.pagNoticeLy.addView(view);
                    }

                    this.noticeLy.setVisibility(0);
                } else {
                    this.noticeLy.setVisibility(8);
                }

            }
        }
    }

    private void initAppraiseViews(View containerView) {
        this.appraiseLy = (LinearLayout)containerView.findViewById(R.id.life_details_appraise_ly);
        this.appraiseContentLy = (LinearLayout)containerView.findViewById(R.id.life_details_appraise_content_ly);
        this.reviewAllLy = (RelativeLayout)containerView.findViewById(R.id.life_details_appraise_reviewall_ly);
        // This first listener ignores taps. bindAppraise replaces it with one that opens the
        // critique list, but only when there is more than one comment.
        this.reviewAllLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.reviewAllTxt = (TextView)containerView.findViewById(R.id.life_details_appraise_reviewall_txt);
        // The appraisal section stays hidden unless bindAppraise finds a featured comment in the
        // extras.
        this.appraiseLy.setVisibility(8);
    }

    /**
     * Draws the single featured comment from extraBean rather than from the detail reply, so its
     * content does not depend on what the server returned. When there is more than one comment,
     * the review-all row shows the total and opens the critique list; with one or none it is
     * hidden.
     */
    private void bindAppraise() {
        LifeUserPraiseItemBean bean = extraBean.getBean();
        if(bean == null) {
            this.appraiseLy.setVisibility(8);
        } else {
            if(extraBean.getCommentCnt() <= 1) {
                this.reviewAllLy.setVisibility(8);
            } else {
                this.reviewAllTxt.setText(this.getString(R.string.life_review_critique_all, Integer.valueOf(extraBean.getCommentCnt())));
                this.reviewAllLy.setVisibility(0);
                this.reviewAllLy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = LifeIntentFactory.createCritiqueIntent();
                        intent.putExtra("ACT_INT_EXTRAS_KEY",extraBean.getShopId());
                        context.startActivity(intent);
                    }
                });
            }

            // The four thumbnails share the comment's image list. Each one opens the viewer over
            // this full list at its own index, 0 to 3.
            final ArrayList viewUrils = (ArrayList)this.extraBean.getBean().getImgs();
            View view = LayoutInflater.from(this).inflate(R.layout.life_critique_list_item_ly, null, false);
            this.appraiseContentLy.addView(view);
            CircleImageView headIcon = (CircleImageView)view.findViewById(R.id.life_critique_list_item_head);
            TextView nickNmae = (TextView)view.findViewById(R.id.life_critique_list_item_name);
            RatingBar star = (RatingBar)view.findViewById(R.id.life_critique_list_item_star);
            TextView score = (TextView)view.findViewById(R.id.life_critique_list_item_score);
            TextView date = (TextView)view.findViewById(R.id.life_critique_list_item_date);
            TextView content = (TextView)view.findViewById(R.id.life_critique_list_item_content);
            TextView shopName = (TextView)view.findViewById(R.id.life_critique_list_item_shopname);
            LinearLayout picLy = (LinearLayout)view.findViewById(R.id.life_critique_list_item_pics_ly);
            ImageView picIcon1 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon1);
            picIcon1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
                    context.startActivity(intent);
                }
            });
            ImageView picIcon2 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon2);
            picIcon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
                    context.startActivity(intent);
                }
            });
            ImageView picIcon3 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon3);
            picIcon3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                    context.startActivity(intent);
                }
            });
            ImageView picIcon4 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon4);
            picIcon4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LifeIntentFactory.createPhotosViewIntent();
                    intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
                    intent.putExtra("ACT_INT_EXTRAS_KEY", 3);
                    context.startActivity(intent);
                }
            });
            TextView picCnt = (TextView)view.findViewById(R.id.life_critique_list_item_pic_cnt);
            ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
            imageViews.add(picIcon1);
            imageViews.add(picIcon2);
            imageViews.add(picIcon3);
            imageViews.add(picIcon4);
            FrameLayout pic4Ly = (FrameLayout)view.findViewById(R.id.life_critique_list_item_icon4_ly);
            if(!TextUtils.isEmpty(bean.getFaceUrl())) {
                // The avatar loader shows the default head image while loading, for an empty URI
                // and on failure, and caches in memory and on disk. With no URL, the default image
                // is set directly.
                com.nostra13.universalimageloader.core.DisplayImageOptions displayImageOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).showImageOnLoading(R.mipmap.life_default_head_01).showImageForEmptyUri(R.mipmap.life_default_head_01).showImageOnFail(R.mipmap.life_default_head_01).cacheInMemory(true).cacheOnDisk(true).build();
                ImageHelper.getInstance().display(bean.getFaceUrl(), headIcon, displayImageOptions);
            } else {
                headIcon.setImageResource(R.mipmap.life_default_head_01);
            }

            if(!TextUtils.isEmpty(bean.getNickName())) {
                nickNmae.setText(bean.getNickName());
            } else {
                nickNmae.setText(this.context.getString(R.string.life_critique_ncriti_anonymity_name));
            }

            star.setRating(bean.getStar());
            score.setText(this.context.getString(R.string.life_score, Float.valueOf(bean.getStar())));
            if(!TextUtils.isEmpty(bean.getPraiseAt())) {
                // praiseAt is parsed with the yyyyMMddHHmmss pattern and shown as yyyy-MM-dd
                // HH:mm, so the seconds are dropped. An empty value leaves the date blank.
                long times = DateUtils.parseTime(bean.getPraiseAt(), "yyyyMMddHHmmss");
                date.setText(DateUtils.formatTime(times, "yyyy-MM-dd HH:mm"));
            } else {
                date.setText("");
            }

            if(!TextUtils.isEmpty(bean.getContent())) {
                content.setText(bean.getContent());
            } else {
                content.setText("");
            }

            if(!TextUtils.isEmpty(bean.getGoodsName())) {
                shopName.setText(bean.getGoodsName());
            } else {
                shopName.setText("");
            }

            // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT. The height is a dimension
            // chosen by the number of images below.
            float width = -1.0F;
            float height = 0.0F;
            Resources resources = this.context.getResources();
            List<String> urls = bean.getImgs();
            // The visible thumbnails follow the image count. 0 hides the strip. 1 to 3 show that
            // many icons, each count with its own height. 4 shows all four with the count badge
            // hidden. More than 4 shows four icons with the badge. Example: 6 URLs show icons 1 to
            // 4, and the badge reads 6.
            if(urls.size() <= 0) {
                picLy.setVisibility(8);
            } else if(urls.size() <= 1) {
                picLy.setVisibility(0);
                picIcon1.setVisibility(0);
                picIcon2.setVisibility(8);
                picIcon3.setVisibility(8);
                pic4Ly.setVisibility(8);
                height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt1);
                ViewGroup.LayoutParams lp = picLy.getLayoutParams();
                lp.width = (int)width;
                lp.height = (int)height;
                picLy.setLayoutParams(lp);
            } else if(urls.size() <= 2) {
                picLy.setVisibility(0);
                picIcon1.setVisibility(0);
                picIcon2.setVisibility(0);
                picIcon3.setVisibility(8);
                pic4Ly.setVisibility(8);
                height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt2);
                ViewGroup.LayoutParams lp = picLy.getLayoutParams();
                lp.width = (int)width;
                lp.height = (int)height;
                picLy.setLayoutParams(lp);
            } else if(urls.size() <= 3) {
                picLy.setVisibility(0);
                picIcon1.setVisibility(0);
                picIcon2.setVisibility(0);
                picIcon3.setVisibility(0);
                pic4Ly.setVisibility(8);
                height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt3);
                ViewGroup.LayoutParams lp = picLy.getLayoutParams();
                lp.width = (int)width;
                lp.height = (int)height;
                picLy.setLayoutParams(lp);
            } else if(urls.size() <= 4) {
                picLy.setVisibility(0);
                picIcon1.setVisibility(0);
                picIcon2.setVisibility(0);
                picIcon3.setVisibility(0);
                pic4Ly.setVisibility(0);
                picCnt.setVisibility(8);
                height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
                ViewGroup.LayoutParams lp = picLy.getLayoutParams();
                lp.width = (int)width;
                lp.height = (int)height;
                picLy.setLayoutParams(lp);
            } else {
                picLy.setVisibility(0);
                picIcon1.setVisibility(0);
                picIcon2.setVisibility(0);
                picIcon3.setVisibility(0);
                pic4Ly.setVisibility(0);
                picCnt.setVisibility(0);
                height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
                ViewGroup.LayoutParams lp = picLy.getLayoutParams();
                lp.width = (int)width;
                lp.height = (int)height;
                picLy.setLayoutParams(lp);
                picCnt.setText(String.valueOf(urls.size()));
            }

            // Loads at most the first four URLs into the matching icons. An empty entry is
            // skipped, so that slot gets no load call.
            for(int i = 0; i < urls.size() && i < 4; ++i) {
                if(!TextUtils.isEmpty(urls.get(i))) {
                    ImageHelper.getInstance().display(urls.get(i), imageViews.get(i));
                }
            }

            // The appraisal section becomes visible only here, after the comment view has been
            // filled.
            this.appraiseLy.setVisibility(0);
        }

    }

    /**
     * Shows the loading state and requests details for the package id from extraBean. A null body
     * or a failure switches to the error state, with a retry button that calls loadDetails again
     * to repeat the whole request. Only a non-null reply is stored and bound.
     */
    private void loadDetails() {
        this.getProgressLayout().showLoading(this.getString(R.string.life_loading));
        LifeApi.getInstance().getTicketDetails(this, this.extraBean.getPagBean().getId(), new JsonCallback<RspTicketDetailsBean>(){

            @Override
            public void onSuccess(int statusCode, final RspTicketDetailsBean rspTicketDetailsBean) {
                if(rspTicketDetailsBean == null) {
                    getProgressLayout().showError(context.getString(R.string.life_load_err));
                    getProgressLayout().setRetryButtonClickListener(context.getString(R.string.life_retry_load), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetails();
                        }
                    });
                } else {
                    ticketDetails = rspTicketDetailsBean;
                    // Attaches the package bean from the extras to the reply, so screens that are
                    // later given ticketDetails carry it as well.
                    ticketDetails.setmWarepagItemBean(extraBean.getPagBean());
                    bindDetails(rspTicketDetailsBean);
                    getProgressLayout().showContent();
                }

            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspTicketDetailsBean rspBaseBean, String msg) {
                getProgressLayout().showError(context.getString(R.string.life_load_err));
                getProgressLayout().setRetryButtonClickListener(context.getString(R.string.life_retry_load), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetails();
                    }
                });
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    private void initTitleBar(View containerView) {
        // Back only finishes the activity. Share, collect and report wait for ticketDetails, so
        // taps on them before the detail reply do nothing.
        containerView.findViewById(R.id.life_detail_titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        containerView.findViewById(R.id.life_detail_titlebar_share_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticketDetails != null){
                    // Builds the share link from the ticket id, then passes the name, description
                    // and icon URL to the share helper.
                    String linkUrl = "http://203.0.113.10:8089/restaurant/toGoodsShare.html?id=" + String.valueOf(ticketDetails.getId());
                    LifeCommonUtils.startShare(context,
                            ticketDetails.getName(), ticketDetails.getDescript(), ticketDetails.getIconUrl(context),linkUrl);
                }
            }
        });
        this.collectIcon = (ImageView)containerView.findViewById(R.id.life_detail_titlebar_collect_icon);
        this.collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticketDetails == null) {
                    return;
                }
                // favoritesId chooses the action: 0 adds a favorite, and any other value cancels
                // the stored one.
                if(favoritesId == 0) {
                    addFavorite();
                } else {
                    removeFavorite();
                }

            }
        });
        containerView.findViewById(R.id.life_detail_titlebar_report_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticketDetails == null) {
                    return;
                }
                // The report carries the shop id and service name from extraBean and the address
                // from ticketDetails.
                LifeReportBean bean = new LifeReportBean();
                bean.setStorefrontId(extraBean.getShopId());
                bean.setStorefrontName(extraBean.getPagBean().getSerName());
                bean.setStorefrontAddress(ticketDetails.getAddress());
                Intent intent = LifeIntentFactory.createSfInfoReportIntent();
                intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows a loading dialog and submits the ticket id. On success it stores the returned favorite
     * id and switches the icon to its selected image. On failure it shows a network error toast
     * and leaves favoritesId unchanged. The dialog is dismissed in onFinishOff.
     */
    private void addFavorite() {
        LoadingDialog.show(this.context, this.getString(R.string.life_favorites_subminting_tip));
        LifeApi.getInstance().submitFavorite(this.context, this.ticketDetails.getId(), 1, new JsonCallback<RspSubmitFavoriteBean>() {
            @Override
            public void onSuccess(int statusCode, RspSubmitFavoriteBean bean) {
                ToastUtils.show(context, getString(R.string.life_favorites_submint_sus_tip));
                collectIcon.setBackgroundResource(R.mipmap.nav_icon_collect_sle);
                favoritesId = bean.getFavoritesId();
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspSubmitFavoriteBean bean, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Cancels the favorite by the stored favoritesId, sent as a string. On success the icon
     * returns to normal and favoritesId goes back to 0, so the next tap adds again. On failure
     * both stay as they were, and the item still counts as a favorite.
     */
    private void removeFavorite() {
        LoadingDialog.show(this.context, this.getString(R.string.life_favorites_subminting_tip));
        LifeApi.getInstance().cancelFavorite(this.context, String.valueOf(favoritesId), new JsonCallback<Object>() {
            @Override
            public void onSuccess(int statusCode, Object item) {
                ToastUtils.show(context, getString(R.string.life_favorites_cancel_sus_tip));
                collectIcon.setBackgroundResource(R.drawable.nav_icon_collect_nor);
                favoritesId = 0;
            }

            @Override
            public void onFailure(int httpCode, int statusCode, Object item, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // isAlive is cleared before releaseData, so the guarded callbacks that arrive later return
        // without using the released fields.
        super.onDestroy();
        this.isAlive = false;
        this.releaseData();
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

    private void initListView(View containerView) {
        this.pullList = (PullToRefreshListView)containerView.findViewById(R.id.life_cate_ticket_details_pulllist);
        // The details layout is added as a list header, so the details and the recommendations
        // scroll as one list. The list pulls from the end only, which loads more; there is no
        // pull-down refresh.
        this.pullList.getRefreshableView().addHeaderView(View.inflate(this, R.layout.cate_ticket_details_header_ly, null));
        this.pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing isRefreshing marks the coming reply as an append, not a replace.
                isRefreshing = false;
                loadNextPage();
            }
        });
        // The adapter is created once over likesList, so later changes to that list appear after
        // notifyDataSetChanged.
        if(likesAdapter == null) {
            this.likesAdapter = new LikesAdapter(this, likesList, itemListener);
        }
        this.pullList.setAdapter(likesAdapter);
        likesTipLy = (LinearLayout)containerView.findViewById(R.id.life_likes_tip_ly);
        // The tip layout starts hidden. refreshLikesList shows it only while the list has items.
        likesTipLy.setVisibility(View.GONE);
    }

    private void refreshLikesList() {
        if(likesList.size() > 0){
            likesTipLy.setVisibility(View.VISIBLE);
        }else{
            likesTipLy.setVisibility(View.GONE);
        }
        likesAdapter.notifyDataSetChanged();
    }

    /**
     * With items already loaded and no refresh pending, this only redraws. Otherwise it resets the
     * paginator to page 1, size 10 and zero totals, marks a replace and requests the page.
     */
    private void loadFirstPage() {
        if(likesList.size() > 0 && !this.isRefreshing) {
            this.refreshLikesList();
        } else {
            paginator.setPage(1);
            paginator.setPage_size(10);
            paginator.setTotal_page(0);
            paginator.setTotal_result(0);
            this.isRefreshing = true;
            this.requestLikes();
        }
    }

    private void loadNextPage() {
        // page holds the next page to fetch, so a page above total_page means every page has been
        // fetched. Example: with total_page 3, the reply for page 3 sets page to 4, and the next
        // pull sends message 2 instead of a request.
        if(this.paginator.getPage() > this.paginator.getTotal_page()) {
            if(this.handler != null) {
                this.handler.sendEmptyMessage(2);
            }
        }else {
            this.requestLikes();
        }
    }

    private void requestLikes() {
        // Uses the cached location when there is one; otherwise empty longitude and latitude
        // strings are sent. The request asks for the paginator's current page with a page size of
        // 10.
        DKLocationEbBean bean = CommonCache.getInstance().getLocation(context);
        String longitude;
        if(bean == null) {
            longitude = "";
        } else {
            longitude = String.valueOf(bean.getmLongitude());
        }
        String latitude = bean == null?"":String.valueOf(bean.getmLatitude());
        LifeApi.getInstance().getGuessLikes(this,this.paginator.getPage(), 10,1, longitude, latitude,"1000000",3, new JsonCallback<RspLifeLikes>() {
            @Override
            public void onSuccess(int statusCode, RspLifeLikes rspLifeLikes) {
                if(isAlive) {
                    // The totals are copied from each reply, so loadNextPage always compares
                    // against the latest total_page.
                    paginator.setTotal_result(rspLifeLikes.getPaginator().getTotal_result());
                    paginator.setTotal_page(rspLifeLikes.getPaginator().getTotal_page());
                    // A first-page reply replaces the list and a next-page reply is appended. The
                    // adapter is notified here; the handler message then advances the page and
                    // ends the pull indicator.
                    if(isRefreshing) {
                        likesList.clear();
                    }

                    likesList.addAll(rspLifeLikes.getList());
                    likesAdapter.notifyDataSetChanged();
                    if(!isRefreshing) {
                        if(handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        if(handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspLifeLikes rspLifeLikes, String msg) {
                if(isAlive) {
                    // On failure only the pull indicator is ended. The page counter is not
                    // advanced, so the next pull asks for the same page again.
                    pullList.onRefreshComplete();
                }
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

}
