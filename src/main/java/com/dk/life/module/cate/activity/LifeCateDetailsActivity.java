/*
 * Shows the details page for one storefront passed in through the intent, and lets the user order
 * from it, mark it as a favorite, share it and report it. initViews first binds what the intent
 * bean already holds, then sends several requests: shop info, package groups followed by single
 * items, one featured review, and the first page of recommended shops. Each callback and handler
 * message checks the alive flag, which onDestroy clears before releasing data, so late responses
 * leave the views alone. The recommended list keeps its paging state in paginator and refreshing,
 * and a Handler advances the page after each response. EventBus delivers order events only between
 * register in initViews and unregister in onDestroy.
 */
package com.dk.life.module.cate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.cate.R;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.adapter.LikesAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbSubmitOrderSucBean;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.common.bean.LifePaginatorBean;
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.dk.life.module.common.bean.LifeReportBean;
import com.dk.life.module.common.bean.LifeSfBaseBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.LifeTicketDetailsExtanBean;
import com.dk.life.module.common.bean.LifeUserPraiseCategoryBean;
import com.dk.life.module.common.bean.LifeUserPraiseItemBean;
import com.dk.life.module.common.bean.LifeWaitPayActBean;
import com.dk.life.module.common.bean.LifeWarepagBean;
import com.dk.life.module.common.bean.LifeWarepagItemBean;
import com.dk.life.module.common.bean.RspBaseBean;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.common.bean.RspSubmitFavoriteBean;
import com.dk.life.module.common.bean.RspUserPraiseBean;
import com.dk.life.module.common.bean.RspWarepagBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.view.LifeWaitPayView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐饮详情
 */
public class LifeCateDetailsActivity extends BaseActivity {

	/**
	 * Set to the activity itself in initViews, and used by click listeners and callbacks that need
	 * a Context.
	 */
	private Context context;
	/**
	 * True from initViews until onDestroy; network callbacks and handler messages return early
	 * when it is false.
	 */
	private boolean alive;
	/**
	 * Gathers the featured review, its total count and the tapped package, and is sent to the
	 * ticket details screen from a service package row.
	 */
	private LifeTicketDetailsExtanBean extraBean;
	/**
	 * Read from the intent in initData; its id keys every request made from this screen.
	 */
	private LifeSfDetailsBean storefrontBean;
	/**
	 * Null until loadStorefrontInfo succeeds with non-null info; the phone, share and report
	 * handlers check it before reading shop details.
	 */
	private RspBaseBean shopInfoRsp;

	private PullToRefreshListView pullListView;				//猜你喜欢列表
	/**
	 * When true, the next likes response replaces likesItems and posts REFRESH; when false, it
	 * appends and posts LOAD_NEXT_PAGE. The handler resets it to false.
	 */
	private boolean refreshing = false;                     //是否正在刷新
	private LikesAdapter likesAdapter;                         //猜你喜欢adapter
	/**
	 * Number of rows a package group shows while collapsed, and also the index from which rows are
	 * removed when it collapses.
	 */
	private final int previewLimit = 4;                           //默认展示item个数
	private LinearLayout likesTipLy;                       //猜你喜欢提示
	/**
	 * Its page field holds the next page to request, not the last one loaded, because the handler
	 * increments it after each successful response.
	 */
	private LifePaginatorBean paginator;                   //猜你喜欢paginator
	private ArrayList<LifeLikesItemBean> likesItems;       //猜你喜欢集合对象
	private ImageView collectIcon;           //收藏按钮
	/**
	 * 0 means the shop is not a favorite; any other value is the id that cancelFavorite sends back
	 * to the server.
	 */
	private int favoritesId;                 //收藏id
	
	
	/**
	 * Values of Message.what that the likes handler switches on; REFRESH and LOAD_NEXT_PAGE
	 * advance the page, and the other codes only redraw and end the pull.
	 */
	private final static class SubmittingCode {
		private final static int REFRESH = 0;
		private final static int LOAD_NEXT_PAGE = 1;
		private final static int NO_MORE_DATA = 2;
		private final static int UPDATE_CART = 3;
		private final static int RECHECK_CART = 4;
	}

	@Override
	public int getLayoutId() {
		return R.layout.cate_detail_activity_ly;
	}

	/**
	 * Setup runs in a fixed order: data, then view lookups, then default binding, then requests.
	 * The request methods and listeners read storefrontBean and the view fields, so calling a load
	 * method before initData or the init*Views methods would dereference null.
	 */
	@Override
	public void initViews(View containerView) {

		context = this;
		alive = true;
		// Must run before initLikesViews, because the likes adapter is built around the likesItems
		// list that initData creates.
		initData();
		// Registration turns on the two onEventMainThread handlers below; onDestroy unregisters
		// them.
		EventBus.getInstance().register(this);

		//初始化猜你喜欢
		initLikesViews(containerView);   
		
		//title bar
		initTitleBarActions(containerView);   
		//封面信息
		initCoverViews(containerView);		

		//地址信息
		initAddressViews(containerView);   
		//套餐列表	
		initPagContentLy(containerView);	

		//顾客评价
		initAppraiseViews(containerView);		

		//详细信息
		initSellerViews(containerView);

		//待支付栏
		initWaitPayView(containerView);
		
		//封面信息
		bindDefaultCoverInfo();

		//地址信息
		hideAddressInfo();
		
		//隐藏详细信息
		hideSellerInfo();
		
		//加载数据
		loadStorefrontInfo();
		loadPackages();
		
		//加载点评
		loadUserPraise();
		
		//猜你喜欢
		refreshing = true;
		// With refreshing set, refreshLikesList takes its request branch, and the response clears
		// the list and posts REFRESH.
		refreshLikesList();
		
	}

	private LinearLayout appraiseContentLy;//精选点评内容布局
	LinearLayout appraiseLy;
	/**
	 * The review section stays hidden unless bindPraiseList finds at least one category and one
	 * review, so a failed or empty request leaves it hidden.
	 */
	private void initAppraiseViews(View containerView) {
		appraiseLy = (LinearLayout) containerView.findViewById(R.id.life_details_appraise_ly);
		appraiseContentLy = (LinearLayout) containerView.findViewById(R.id.life_details_appraise_content_ly);
		appraiseReviewAllLy = (RelativeLayout) containerView.findViewById(R.id.life_details_appraise_reviewall_ly);
		appraiseReviewAllTxt = (TextView) containerView.findViewById(R.id.life_details_appraise_reviewall_txt);

		appraiseLy.setVisibility(View.GONE);
	}
	RelativeLayout appraiseReviewAllLy;
	TextView appraiseReviewAllTxt;
	/**
	 * Only a non-null response that reaches a live activity is bound; a failure does nothing
	 * beyond the alive check.
	 */
	private void loadUserPraise() {
		LifeApi.getInstance().getUserPraiseList(this, 1, 1,
				storefrontBean.getId(), new JsonCallback<RspUserPraiseBean>() {
			@Override
			public void onSuccess(int statusCode, RspUserPraiseBean rspUserPraiseBean) {
				if (!alive) {
					return;
				}
				if (rspUserPraiseBean != null) {
					bindPraiseList(rspUserPraiseBean);
				}
			}
			@Override
			public void onFailure(int httpCode, int statusCode, RspUserPraiseBean rspUserPraiseBean, String msg) {
				if (!alive) {
					return;
				}
			}
			@Override
			public void onFinishOff() {

			}
		});
	}
	/**
	 * Fills the review section with a single row: the first review that has images, or else the
	 * first review. It returns without showing the section when the category list or the review
	 * list is null or empty.
	 */
	private void bindPraiseList(RspUserPraiseBean rspUserPraiseBean) {

		View view;
		final List<LifeUserPraiseCategoryBean> categoryBeanList = rspUserPraiseBean.getPraiseCategoryList();
		if (categoryBeanList == null || categoryBeanList.size() <= 0) {
			 return;
		 }

		final List<LifeUserPraiseItemBean> list = rspUserPraiseBean.getUserPraiseItemList();
		if (list == null || list.size() <= 0) {
			return;
		}

		// The total review count controls the "all reviews" link. At 1 or fewer the link is
		// hidden; at 5, for example, it shows the formatted count 5 and opens the full review list
		// for this storefront id.
		int allCnt = rspUserPraiseBean.getPaginator().getTotal_result();
		if (allCnt <= 1) {
			appraiseReviewAllLy.setVisibility(View.GONE);
		} else {
			appraiseReviewAllTxt.setText(getString(R.string.life_review_critique_all, Integer.valueOf(allCnt)));
			appraiseReviewAllLy.setVisibility(View.VISIBLE);
			appraiseReviewAllLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = LifeIntentFactory.createCritiqueIntent();
					intent.putExtra("ACT_INT_EXTRAS_KEY", storefrontBean.getId());
					context.startActivity(intent);
				}
			});
		}

		// Prefers a review that has pictures, so the preview shows images whenever any review in
		// the response has them.
		LifeUserPraiseItemBean praiseBean = null;
		for (LifeUserPraiseItemBean itemBean : list) {
			if (itemBean.getImgs() != null && itemBean.getImgs().size() > 0) {
				praiseBean = itemBean;
				break;
			}
		}
		if (praiseBean == null) {
			praiseBean = list.get(0);
		}

		// All four thumbnail listeners share this one list and open the photo viewer at indexes 0
		// to 3.
		final ArrayList<String> viewUrils = (ArrayList<String>) praiseBean.getImgs();

		// The chosen review and the total count are stored in extraBean, which addPagItems later
		// sends to the ticket details screen.
		extraBean.setBean(praiseBean);
		extraBean.setCommentCnt(allCnt);

		// The row is appended rather than replaced; initViews calls loadUserPraise once, so one
		// row is added.
		view = LayoutInflater.from(this).inflate(R.layout.life_critique_list_item_ly, null, false);
		appraiseContentLy.addView(view);

		CircleImageView headIcon = (CircleImageView)view.findViewById(R.id.life_critique_list_item_head);
		TextView nickNmae = (TextView)view.findViewById(R.id.life_critique_list_item_name);
		RatingBar star = (RatingBar)view.findViewById(R.id.life_critique_list_item_star);
		TextView score = (TextView)view.findViewById(R.id.life_critique_list_item_score);
		TextView date = (TextView)view.findViewById(R.id.life_critique_list_item_date);
		TextView content = (TextView)view.findViewById(R.id.life_critique_list_item_content);
		TextView shopName = (TextView)view.findViewById(R.id.life_critique_list_item_shopname);
		LinearLayout picLy = (LinearLayout)view.findViewById(R.id.life_critique_list_item_pics_ly);

		ImageView picIcon1 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon1);
		FrameLayout picIcon1LY = (FrameLayout)view.findViewById(R.id.life_critique_list_item_icon4_ly);
		View divView = (View) view.findViewById(R.id.life_critique_list_item_div);
		divView.setVisibility(View.GONE);
		picIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = LifeIntentFactory.createPhotosViewIntent();
				intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
				intent.putExtra("ACT_INT_EXTRAS_KEY", 0);
				context.startActivity(intent);
			}
		});
		ImageView picIcon2 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon2);
		picIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = LifeIntentFactory.createPhotosViewIntent();
				intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
				intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
				context.startActivity(intent);
			}
		});
		ImageView picIcon3 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon3);
		picIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = LifeIntentFactory.createPhotosViewIntent();
				intent.putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", viewUrils);
				intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
				context.startActivity(intent);
			}
		});
		ImageView picIcon4 = (ImageView)view.findViewById(R.id.life_critique_list_item_icon4);
		picIcon4.setOnClickListener(new View.OnClickListener() {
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

		if (!TextUtils.isEmpty(praiseBean.getFaceUrl())) {
			DisplayImageOptions displayImageOptions =
					new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.life_default_head_01)
					.showImageForEmptyUri(R.mipmap.life_default_head_01)
					.showImageOnFail(R.mipmap.life_default_head_01)
					.cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageHelper.getInstance().display(praiseBean.getFaceUrl(), headIcon, displayImageOptions);
		} else {
			headIcon.setImageResource(R.mipmap.life_default_head_01);
		}

		if (!TextUtils.isEmpty(praiseBean.getNickName())) {
			nickNmae.setText(praiseBean.getNickName());
		} else {
			nickNmae.setText(context.getString(R.string.life_critique_ncriti_anonymity_name));
		}
		star.setRating(praiseBean.getStar());
		score.setText(context.getString(R.string.life_score, Float.valueOf(praiseBean.getStar())));
		// The review time arrives as yyyyMMddHHmmss text and is shown as yyyy-MM-dd HH:mm; an
		// empty value clears the date view.
		if (!TextUtils.isEmpty(praiseBean.getPraiseAt())) {
			long times = DateUtils.parseTime(praiseBean.getPraiseAt(), "yyyyMMddHHmmss");
			date.setText(DateUtils.formatTime(times, "yyyy-MM-dd HH:mm"));
		} else {
			date.setText("");
		}

		if (!TextUtils.isEmpty(praiseBean.getContent())) {
			content.setText(praiseBean.getContent());
		} else {
			content.setText("");
		}

		if (!TextUtils.isEmpty(praiseBean.getGoodsName())) {
			shopName.setText(praiseBean.getGoodsName());
		} else {
			shopName.setText("");
		}

		// -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the picture row keeps its
		// full width while its height comes from a dimension chosen by image count.
		float width = -1;
		float height;
		Resources resources = context.getResources();
		// A null image list counts as empty. 0 images hides the row; 1, 2 or 3 show that many
		// thumbnails and hide the fourth frame; 4 shows all four with no count label; more than 4
		// shows four thumbnails plus the total, so 7 images show four pictures and the text 7.
		List<String> urls = praiseBean.getImgs() != null ? praiseBean.getImgs() : new ArrayList<String>();
		if (urls.size() <= 0) {
			picLy.setVisibility(View.GONE);
		} else if (urls.size() <= 1) {
			picLy.setVisibility(View.VISIBLE);
			picIcon1.setVisibility(View.VISIBLE);
			picIcon2.setVisibility(View.GONE);
			picIcon3.setVisibility(View.GONE);
			picIcon1LY.setVisibility(View.GONE);
			height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt1);
			ViewGroup.LayoutParams lp = picLy.getLayoutParams();
			lp.width = (int) width;
			lp.height = (int) height;
			picLy.setLayoutParams(lp);
		} else if (urls.size() <= 2) {
			picLy.setVisibility(View.VISIBLE);
			picIcon1.setVisibility(View.VISIBLE);
			picIcon2.setVisibility(View.VISIBLE);
			picIcon3.setVisibility(View.GONE);
			picIcon1LY.setVisibility(View.GONE);
			height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt2);
			ViewGroup.LayoutParams lp = picLy.getLayoutParams();
			lp.width = (int) width;
			lp.height = (int) height;
			picLy.setLayoutParams(lp);
		} else if (urls.size() <= 3) {
			picLy.setVisibility(View.VISIBLE);
			picIcon1.setVisibility(View.VISIBLE);
			picIcon2.setVisibility(View.VISIBLE);
			picIcon3.setVisibility(View.VISIBLE);
			picIcon1LY.setVisibility(View.GONE);
			height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt3);
			ViewGroup.LayoutParams lp = picLy.getLayoutParams();
			lp.width = (int) width;
			lp.height = (int) height;
			picLy.setLayoutParams(lp);
		} else if (urls.size() <= 4) {
			picLy.setVisibility(View.VISIBLE);
			picIcon1.setVisibility(View.VISIBLE);
			picIcon2.setVisibility(View.VISIBLE);
			picIcon3.setVisibility(View.VISIBLE);
			picIcon4.setVisibility(View.VISIBLE);
			picIcon1LY.setVisibility(View.VISIBLE);
			picCnt.setVisibility(View.GONE);
			height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
			ViewGroup.LayoutParams lp = picLy.getLayoutParams();
			lp.width = (int) width;
			lp.height = (int) height;
			picLy.setLayoutParams(lp);
		} else {
			picLy.setVisibility(View.VISIBLE);
			picIcon1.setVisibility(View.VISIBLE);
			picIcon2.setVisibility(View.VISIBLE);
			picIcon3.setVisibility(View.VISIBLE);
			picIcon4.setVisibility(View.VISIBLE);
			picIcon1LY.setVisibility(View.VISIBLE);
			picCnt.setVisibility(View.VISIBLE);
			height = resources.getDimension(R.dimen.life_critique_item_pic_height_cnt4);
			ViewGroup.LayoutParams lp = picLy.getLayoutParams();
			lp.width = (int) width;
			lp.height = (int) height;
			picLy.setLayoutParams(lp);
			picCnt.setText(String.valueOf(urls.size()));
		}
		// Loads at most four URLs, each into the thumbnail with the same index; an empty URL
		// leaves that thumbnail unchanged.
		for (int i = 0; i < urls.size() && i < 4; i++) {
			if (!TextUtils.isEmpty(urls.get(i))) {
				ImageHelper.getInstance().display(urls.get(i),imageViews.get(i));
			}
		}
		appraiseLy.setVisibility(View.VISIBLE);

	}

	/**
	 * Holds one inflated section per package group, in arrival order. Package groups come before
	 * single-item groups because loadSingles starts only after the packages request ends.
	 */
	private LinearLayout pagContentLy;//套餐列表
	private void initPagContentLy(View containerView) {
		pagContentLy = (LinearLayout) containerView.findViewById(R.id.life_details_pag_content_ly);
	}

	RelativeLayout addressTelLy;
	/**
	 * Both rows read shopInfoRsp; the phone row does nothing until shop info has loaded.
	 */
	private void initAddressViews(View containerView) {
		addressTelLy = (RelativeLayout) containerView.findViewById(R.id.life_detail_address_tel_ly);

		RelativeLayout telLy = (RelativeLayout) containerView.findViewById(R.id.life_detail_tel_ly);
		telLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopInfoRsp == null || shopInfoRsp.getInfo() == null) {
					return;
				}
				LifeIntentFactory.callPhone(context, shopInfoRsp.getInfo().getPhone());
			}
		});

		RelativeLayout addressLy = (RelativeLayout) containerView.findViewById(R.id.life_detail_address_ly);
		addressLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifeCommonUtils.openMapNavigation(context,
						shopInfoRsp.getInfo().getLatitude(),
						shopInfoRsp.getInfo().getLongitude(),
						shopInfoRsp.getInfo().getName());
			}
		});

		addressTxt = (TextView)containerView.findViewById(R.id.life_detail_address);
	}
	TextView addressTxt;

	LinearLayout sellerInfoLy;
	TextView sellerTimeTxt;
	TextView sellerDesTxt;
	/**
	 * The seller time and description stay hidden until bindSellerInfo shows them.
	 */
	private void initSellerViews(View containerView) {
		sellerInfoLy = (LinearLayout)containerView.findViewById(R.id.life_details_seller_info_ly);
		sellerTimeTxt = (TextView)containerView.findViewById(R.id.life_details_seller_time);
		sellerDesTxt = (TextView)containerView.findViewById(R.id.life_details_seller_des);
	}

	FrameLayout coverLy;
	ImageView coverIcon;
	TextView coverNameTxt;
	RatingBar coverStar;
	TextView coverPicCntTxt;
	TextView coverDesTxt;
	/**
	 * The photo-count label opens the photo browser for this storefront id with fixed tag and
	 * category values. bindDefaultCoverInfo hides it, and bindCoverInfo shows it only when the
	 * shop reports photos.
	 */
	private void initCoverViews(View containerView) {
		coverLy = (FrameLayout) containerView.findViewById(R.id.cate_detail_cover_ly);
		coverIcon = (ImageView) containerView.findViewById(R.id.cate_detail_cover_icon);
		coverNameTxt = (TextView)containerView.findViewById(R.id.life_detail_cover_name);
		coverStar = (RatingBar)containerView.findViewById(R.id.life_detail_cover_star);
		coverPicCntTxt = (TextView)containerView.findViewById(R.id.life_detail_cover_pic_cnt);
		coverPicCntTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifePhotosActBean bean = new LifePhotosActBean();
				bean.setShopId(storefrontBean.getId());
				bean.setTagId(1);
				bean.setPhotoCategory(0);
				Intent intent = LifeIntentFactory.createPhotosIntent();
				intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
				startActivity(intent);
			}
		});
		coverDesTxt = (TextView)containerView.findViewById(R.id.life_detail_cover_des);
	}

	private LifeWaitPayView waitPayView;
	/**
	 * Filled by the single-item buttons in addPagItems and reset by the order-success event.
	 */
	private void initWaitPayView(View containerView) {
		waitPayView = (LifeWaitPayView) containerView.findViewById(R.id.life_cate_details_waitpay_view);
	}

	/**
	 * The layout has its own title bar, set up in initTitleBarActions, so the base toolbar,
	 * swipe-back and progress view are turned off.
	 */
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

	@Override
	public boolean isProgressShown() {
		return false;
	}

	@Override
	protected int getStatusBarColor() {
		return getResources().getColor(R.color.life_theme_color);
	}

	/**
	 * Reads the storefront from the intent extra. It also creates the likes list, the paginator
	 * and extraBean, so later calls never find them null before onDestroy.
	 */
	private void initData() {
		favoritesId = 0;
		storefrontBean = (LifeSfDetailsBean)getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
		// Before anything is shown, CommonCache is asked to remove its wait-pay entry keyed by 1
		// and this storefront id.
		CommonCache.getInstance().removeWaitPay(this, 1, storefrontBean.getId());

		refreshing = false;
		likesItems = new ArrayList<LifeLikesItemBean>();
		paginator = new LifePaginatorBean();
		extraBean = new LifeTicketDetailsExtanBean();
	}

	/**
	 * Runs from onDestroy after alive is set to false. Callbacks and handler messages check alive
	 * first, so they return before reaching these nulled fields.
	 */
	private void releaseData() {
		extraBean = null;
		if (likesItems != null) {
			for (LifeLikesItemBean bean : likesItems) {
				bean.deinit();
			}
			likesItems = null;
		}
		likesAdapter = null;
		paginator = null;
	}

	/**
	 * Only a value of 1 marks the shop as a favorite and stores its id; any other value keeps the
	 * default icon and a favoritesId of 0. The three bind calls then replace the defaults that
	 * came from the intent bean.
	 */
	private void applyShopInfo(RspBaseBean rspBaseBean) {
		if (!alive) {
			return;
		}
		if (1 == rspBaseBean.getInfo().getHasFavorites()) {
			collectIcon.setBackgroundResource(R.mipmap.nav_icon_collect_sle);
			favoritesId = rspBaseBean.getInfo().getFavoritesId();
		}
		bindCoverInfo(rspBaseBean.getInfo());
		bindAddress(rspBaseBean.getInfo());
		bindSellerInfo(rspBaseBean.getInfo());
	}

	/**
	 * Shows the name, short description and rating from the intent bean before any request
	 * returns, so the cover is not blank while shop info loads.
	 */
	private void bindDefaultCoverInfo() {
		if (TextUtils.isEmpty(storefrontBean.getName())) {
			coverNameTxt.setText("");
		} else {
			coverNameTxt.setText(storefrontBean.getName());
		}
		if (TextUtils.isEmpty(storefrontBean.getShortDescript())) {
			coverDesTxt.setText("");
		} else {
			coverDesTxt.setText(storefrontBean.getShortDescript());
		}
		coverStar.setRating(storefrontBean.getStar());
		coverPicCntTxt.setVisibility(View.GONE);
	}


	/**
	 * Only non-empty server values replace the defaults, so an empty name keeps the one from the
	 * intent; the rating is always replaced. A photo count above 0, such as 12, shows 12 followed
	 * by the unit string and makes the whole cover open the photo browser.
	 */
	private void bindCoverInfo(LifeSfBaseBean info) {
		if (!alive || info == null) {
			return;
		}
		if (!TextUtils.isEmpty(info.getIconUrl(this))) {
			ImageHelper.getInstance().display(info.getIconUrl(this), coverIcon);
		}
		if (!TextUtils.isEmpty(info.getName())) {
			coverNameTxt.setText(info.getName());
		}
		if (!TextUtils.isEmpty(info.getShortDescript())) {
			coverDesTxt.setText(info.getShortDescript());
		}
		coverStar.setRating(info.getStar());
		if (info.getPhotoCount() > 0) {
			coverPicCntTxt.setVisibility(View.VISIBLE);
			coverPicCntTxt.setText(String.valueOf(info.getPhotoCount()) + getString(R.string.life_pic_util));
			coverLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LifePhotosActBean bean = new LifePhotosActBean();
					bean.setShopId(storefrontBean.getId());
					bean.setTagId(1);
					bean.setPhotoCategory(0);
					Intent intent = LifeIntentFactory.createPhotosIntent();
					intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
					startActivity(intent);
				}
			});
		} else {
			coverPicCntTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Stays hidden from initViews until bindAddress finds a non-empty address.
	 */
	private void hideAddressInfo() {
		addressTelLy.setVisibility(View.GONE);
	}

	/**
	 * An empty address keeps addressTelLy hidden; otherwise the address text is set and the block
	 * is shown.
	 */
	private void bindAddress(LifeSfBaseBean info) {
		if (!alive || info == null) {
			return;
		}
		if (TextUtils.isEmpty(info.getAddress())) {
			addressTelLy.setVisibility(View.GONE);
		} else {
			addressTxt.setText(info.getAddress());
			addressTelLy.setVisibility(View.VISIBLE);
		}
	}

	private void hideSellerInfo() {
		sellerInfoLy.setVisibility(View.GONE);
	}

	/**
	 * The section is shown even when both texts are empty, and empty values leave the text the
	 * layout already holds.
	 */
	private void bindSellerInfo(LifeSfBaseBean info) {
		if (!alive || info == null) {
			return;
		}
		if (!TextUtils.isEmpty(info.getOpenTime())) {
			sellerTimeTxt.setText(info.getOpenTime());
		}
		if (!TextUtils.isEmpty(info.getDetailDescript())) {
			sellerDesTxt.setText(info.getDetailDescript());
		}
		sellerInfoLy.setVisibility(View.VISIBLE);
	}

	private LinearLayout serviceContentLy;//内容布局
	private LinearLayout singleContentLy;//内容布局
	private List<LifeWarepagItemBean> serviceItems;
	private List<LifeWarepagItemBean> singleItems;
	private TextView serviceAllTxt;
	private TextView singleAllTxt;
	/**
	 * Adds or removes rows for one package group; type 2 uses the service fields and type 1 uses
	 * the single fields. It collapses when start is 0 and more than previewLimit rows are shown.
	 * Otherwise it inflates rows from start up to start + cnt, stopping at the list size.
	 */
	private void addPagItems(final int type, int start, int cnt) {
		LinearLayout contentLy = null;
		View itemView = null;
		int maxCnt = 0;//当前列表总数
		if (type == 2) {
			contentLy = serviceContentLy;
			maxCnt = serviceItems.size();
		} else if(type == 1){
			contentLy = singleContentLy;
			maxCnt = singleItems.size();
		}
		// Collapsing removes everything after the first previewLimit rows. With 7 items expanded
		// there are 7 children, so 3 rows are removed starting at index 4.
		if (contentLy.getChildCount() > previewLimit && start == 0) {
			contentLy.removeViews(previewLimit, maxCnt - previewLimit);
		} else {
			// On the first call, start 0 and cnt 4 with 7 items add rows 0 to 3. Expanding passes
			// start 4 and cnt 7, so i runs from 4 to 6 and stops at maxCnt.
			for (int i = start; i < maxCnt && i < start + cnt; i++) {
				final LifeWarepagItemBean bean;
				if (type == 2) {
					bean = serviceItems.get(i);
				} else {
					bean = singleItems.get(i);
				}
				// A fresh row view is inflated for each item. Type 2 rows open ticket details for
				// the package, while type 1 rows take no taps and act only through their button.
				itemView = LayoutInflater.from(this).inflate(R.layout.life_cate_pag_item_ly, null, false);
				LinearLayout itemLy = (LinearLayout)itemView.findViewById(R.id.life_cate_pag_item_ly);
				if (type == 2) {
					itemLy.setClickable(true);
					itemLy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bean.setSerName(storefrontBean.getName());
							extraBean.setPagBean(bean);
							extraBean.setTagId(storefrontBean.getTagId());
							extraBean.setShopId(storefrontBean.getId());
							Intent inetnt = LifeIntentFactory.createCateTicketDetailsIntent();
							inetnt.putExtra("ACT_BEAN_EXTRAS_KEY", extraBean);
							context.startActivity(inetnt);
						}
					});
				} else if(type == 1) {
					itemLy.setClickable(false);
				}
				ImageView iconView = (ImageView)itemView.findViewById(R.id.life_cate_pag_item_icon);
				TextView hasTxtView = (TextView)itemView.findViewById(R.id.life_cate_pag_item_has_txt);
				TextView nameTxtView = (TextView)itemView.findViewById(R.id.life_cate_pag_item_name);
				TextView decTxtView = (TextView)itemView.findViewById(R.id.life_cate_pag_item_dec);
				TextView priceTxtView = (TextView)itemView.findViewById(R.id.life_cate_pag_item_price);
				TextView oldPricTxtView = (TextView)itemView.findViewById(R.id.life_cate_pag_item_price_old);
				Button btn = (Button)itemView.findViewById(R.id.life_cate_pag_item_btn);
				if (type == 2) {
					btn.setText(getString(R.string.life_pag_item_btn_buy));
				} else if (type == 1) {
					btn.setText(getString(R.string.life_pag_item_join_pay));
				}
				// Type 2 opens order submission with int extra 2 and the package bean. Type 1
				// fills the wait-pay bar with this shop and item, then shows it as a cart instead
				// of leaving the page.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (type == 2) {
							bean.setSerName(storefrontBean.getName());
							Intent intent = new Intent(context, LifeSubmitOrderActivity.class);
							intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
							intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
							startActivity(intent);
						} else if (type == 1) {
							LifeWaitPayActBean waitpayBean = new LifeWaitPayActBean();
							waitpayBean.setSerId(storefrontBean.getId());
							waitpayBean.setSerName(storefrontBean.getName());
							waitpayBean.setPagName(bean.getName());
							waitpayBean.setPagId(bean.getId());
							waitpayBean.setPrice(bean.getPrice());
							waitpayBean.setCategory(type);
							waitPayView.setLifeWaitPayActBean(waitpayBean);
							waitPayView.showCart();
						}
					}
				});
				//图标
				if (!TextUtils.isEmpty(bean.getIconUrl(context))) {
					ImageHelper.getInstance().display(bean.getIconUrl(context), iconView);
				}
				//已售字样
				hasTxtView.setText(context.getString(R.string.life_has_sales_pag, bean.getSales()));
				//套餐名称
				if (!TextUtils.isEmpty(bean.getName())) {
					nameTxtView.setText(bean.getName());
				}
				//描述信息
				if (!TextUtils.isEmpty(bean.getDescript())) {
					decTxtView.setText(bean.getDescript());
				}
				//价格
				priceTxtView.setText(context.getString(R.string.life_new_price, bean.getPrice()));
				//原价
				if (0 != bean.getRackRate() && type == 2) {
					oldPricTxtView.setText(context.getString(R.string.life_old_price, bean.getRackRate()));
					oldPricTxtView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					oldPricTxtView.setVisibility(View.GONE);
				}
				// Rows are inserted at index i to keep list order; when expanding from 4, indexes
				// 0 to 3 are already filled by the preview rows.
				if (type == 2) {
					serviceContentLy.addView(itemView, i);
				} else if (type == 1) {
					singleContentLy.addView(itemView, i);
				}
			}
		}
	}

	/**
	 * Turns each non-empty group in the response into a titled section with preview rows and an
	 * expand/collapse link. Both the packages response and the singles response pass through here.
	 */
	private void bindPackageList(RspWarepagBean rspWarepagBean) {
		if (!alive || rspWarepagBean == null) {
			return;
		}
		View view;
		if (!alive || rspWarepagBean == null) {
			return;
		}
		List<LifeWarepagBean> list = rspWarepagBean.getList();
		if (list == null || list.size() <= 0) {
			return;
		}
		// Groups whose item list is null or empty get no section.
		for (int j = 0; j < list.size(); j++) {
			final List<LifeWarepagItemBean> subList = list.get(j).getList();
			if (subList == null || subList.size() <= 0) {
				continue;
			}
			// The group's own id, not the request that returned it, decides between type 2 and
			// type 1 handling.
			final int type = list.get(j).getId();
			view = LayoutInflater.from(this).inflate(R.layout.life_package_list_ly, null, false);
			final LinearLayout contentLy = (LinearLayout)view.findViewById(R.id.life_package_content_ly);
			TextView nameTextView = (TextView)view.findViewById(R.id.life_package_name);
			final TextView allTextView = (TextView)view.findViewById(R.id.life_package_review_all);
			RelativeLayout reviewAllLy = (RelativeLayout)view.findViewById(R.id.life_package_review_all_ly);
			reviewAllLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With four or fewer items the link only shows a toast. Otherwise the child
					// count gives the current state: at or below previewLimit it expands and shows
					// the collapse text with a down arrow, and above it collapses and restores the
					// original text and arrow.
					if (subList.size() <= previewLimit) {
						if (type == 2) {
							ToastUtils.showToast(context, getString(R.string.cate_sf_pag_item_ismax_tip));
						} else if(type == 1){
							ToastUtils.showToast(context, getString(R.string.cate_sf_single_item_ismax_tip));
						}
					} else if (contentLy.getChildCount() <= previewLimit) {
						addPagItems(type, previewLimit, subList.size());
						allTextView.setText(getString(R.string.life_review_all_hide));
						Drawable drawable = context.getResources().getDrawable(R.mipmap.hotel_details_icon_arrow_down);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						allTextView.setCompoundDrawables(null, null, drawable, null);
					} else {
						addPagItems(type, 0, previewLimit);
						allTextView.setText(getString(R.string.life_review_all));
						Drawable drawable = context.getResources().getDrawable(R.mipmap.global_icon_list_arrow);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						allTextView.setCompoundDrawables(null, null, drawable, null);
					}
				}
			});
			// Groups of four or fewer items hide the expand link, since every row already fits.
			if (subList.size() <= previewLimit) {
				reviewAllLy.setVisibility(View.GONE);
			}
			// addPagItems reads the layout and item list for a type from these fields rather than
			// from its parameters, so they must be set before the call below.
			if (type == 2) {
				serviceContentLy = contentLy;
				serviceItems = subList;
				serviceAllTxt = allTextView;
				nameTextView.setText(getString(R.string.life_cate_pag_pre));
			} else if (type == 1) {
				singleContentLy = contentLy;
				singleItems = subList;
				singleAllTxt = allTextView;
				nameTextView.setText(getString(R.string.life_cate_single));
			}
			addPagItems(type, 0, previewLimit);
			pagContentLy.addView(view);
		}
	}

	/**
	 * On success, shopInfoRsp is stored before the data is applied, which lets the phone, share
	 * and report handlers use it. A failure leaves the intent-based defaults on screen.
	 */
	private void loadStorefrontInfo() {
		LifeApi.getInstance().getStorefrontInfo(this, storefrontBean.getId(),
				new JsonCallback<RspBaseBean>() {
			@Override
			public void onSuccess(int statusCode, RspBaseBean rspBaseBean) {
				if (rspBaseBean == null || rspBaseBean.getInfo() == null) {
					return;
				}
				// Stored before applyShopInfo runs, which itself returns if the activity is no
				// longer alive.
				shopInfoRsp = rspBaseBean;
				applyShopInfo(rspBaseBean);
			}
			@Override
			public void onFailure(int httpCode, int statusCode, RspBaseBean rspBaseBean, String msg) {

			}
			@Override
			public void onFinishOff() {

			}
		});
	}

	/**
	 * Singles load only after the packages request ends, on success or failure. This chains the
	 * two calls so they do not run together. An empty packages response binds nothing but still
	 * loads singles.
	 */
	private void loadPackages() {
		LifeApi.getInstance().getWarepagList(this, storefrontBean.getId(), 2,
				new JsonCallback<RspWarepagBean>() {
			@Override
			public void onSuccess(int statusCode, RspWarepagBean rspWarepagBean) {
				if (rspWarepagBean == null || rspWarepagBean.getList() == null
						|| rspWarepagBean.getList().size() <= 0) {
					loadSingles();
					return;
				}
				bindPackageList(rspWarepagBean);
				loadSingles();
			}
			
			@Override
			public void onFailure(int httpCode, int statusCode, RspWarepagBean rspWarepagBean, String msg) {
				loadSingles();
			}
			
			@Override
			public void onFinishOff() {
				
			}
		});
	}

	/**
	 * Uses the same list request as loadPackages, but with 1 where loadPackages passes 2. A
	 * non-empty response goes through bindPackageList, and a failure or empty result adds nothing.
	 */
	private void loadSingles() {
		LifeApi.getInstance().getWarepagList(this, storefrontBean.getId(), 1,
				new JsonCallback<RspWarepagBean>() {
			@Override
			public void onSuccess(int statusCode, RspWarepagBean rspWarepagBean) {
				if (rspWarepagBean == null || rspWarepagBean.getList() == null
						|| rspWarepagBean.getList().size() <= 0) {
					return;
				}
				bindPackageList(rspWarepagBean);
			}

			@Override
			public void onFailure(int httpCode, int statusCode, RspWarepagBean rspWarepagBean, String msg) {

			}

			@Override
			public void onFinishOff() {

			}
		});
	}

	/**
	 * Wires the back, share, favorite and report buttons of the layout's own title bar.
	 */
	private void initTitleBarActions(View containerView) {

		containerView.findViewById(R.id.life_detail_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Sharing waits for shop info; until it loads, a tap does nothing.
		containerView.findViewById(R.id.life_detail_titlebar_share_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopInfoRsp == null || shopInfoRsp.getInfo() == null) {
					return;
				}
				LifeSfBaseBean bean = shopInfoRsp.getInfo();
				// The shared link is a fixed page address with the storefront id appended as its
				// storefrontId query value.
				String linkUrl = "http://203.0.113.1:8089/restaurant/toStorefrontShare.html?storefrontId=" + String.valueOf(bean.getId());
				LifeCommonUtils.startShare(context, bean.getName(),
						bean.getShortDescript(), bean.getIconUrl(context), linkUrl);
			}
		});

		// The icon background reflects favorite state: applyShopInfo and addFavorite set the
		// selected image, and cancelFavorite sets the normal one.
		collectIcon = (ImageView)containerView.findViewById(R.id.life_detail_titlebar_collect_icon);
		collectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// favoritesId alone decides the action, so a tap while a request is still pending
				// is judged by the value from before that request.
				if (favoritesId == 0) {
					addFavorite();
				} else {
					cancelFavorite();
				}
			}
		});

		containerView.findViewById(R.id.life_detail_titlebar_report_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Id and name come from the intent bean, so the report screen can open at any
				// time.
				LifeReportBean bean = new LifeReportBean();
				bean.setStorefrontId(storefrontBean.getId());
				bean.setStorefrontName(storefrontBean.getName());
				// 商户信息可能尚未加载
				if (shopInfoRsp != null && shopInfoRsp.getInfo() != null) {
					bean.setStorefrontAddress(shopInfoRsp.getInfo().getAddress());
				}
				Intent intent = LifeIntentFactory.createSfInfoReportIntent();
				intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The loading dialog opened here is dismissed in onFinishOff, whatever the outcome. On
	 * failure, favoritesId stays 0 and the icon is unchanged.
	 */
	private void addFavorite() {
		LoadingDialog.show(context, getString(R.string.life_favorites_subminting_tip));
		LifeApi.getInstance().addFavorites(context, storefrontBean.getId(),
				1, new JsonCallback<RspSubmitFavoriteBean>() {
			@Override
			public void onSuccess(int statusCode, RspSubmitFavoriteBean o) {
				ToastUtils.showToast(context, getString(R.string.life_favorites_submint_sus_tip));
				collectIcon.setBackgroundResource(R.mipmap.nav_icon_collect_sle);
				// The returned id is what cancelFavorite later sends, and the non-zero value makes
				// the next tap cancel.
				favoritesId = o.getFavoritesId();
			}

			@Override
			public void onFailure(int httpCode, int statusCode, RspSubmitFavoriteBean o, String msg) {
				NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
			}

			@Override
			public void onFinishOff() {
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the stored favorites id as a string. Only on success are favoritesId reset to 0 and
	 * the normal icon restored, so a failed cancel leaves the shop marked as a favorite.
	 */
	private void cancelFavorite() {
		LoadingDialog.show(context, getString(R.string.life_favorites_subminting_tip));
		LifeApi.getInstance().deleteFavorites(context, String.valueOf(favoritesId),
				new JsonCallback<Object>() {
			@Override
			public void onSuccess(int statusCode, Object o) {
				ToastUtils.showToast(context, getString(R.string.life_favorites_cancel_sus_tip));
				collectIcon.setBackgroundResource(R.drawable.nav_icon_collect_nor);
				favoritesId = 0;
			}

			@Override
			public void onFailure(int httpCode, int statusCode, Object o, String msg) {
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

	/**
	 * Teardown order matters: unregistering stops events, and clearing alive before releaseData
	 * makes pending callbacks and handler messages return before they reach the nulled paginator
	 * and list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
		alive = false;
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

	/**
	 * Only event type 1 is handled: it opens order submission with int extra 1 and passes the
	 * event itself as the bean. The service buy button passes 2 instead.
	 */
	public void onEventMainThread(LifeEbToSubmitOrder event){
		if (1 == event.getEvenType()) {
			Intent intent = new Intent(context, LifeSubmitOrderActivity.class);
			intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
			intent.putExtra("ACT_BEAN_EXTRAS_KEY", event);
			startActivity(intent);
		}
	}
	/**
	 * Clears the wait-pay bar after a successful order, but only while the bar is visible.
	 */
	public void onEventMainThread(LifeEbSubmitOrderSucBean event){
		if(event.isSuc() && waitPayView.getVisibility() == View.VISIBLE){
			waitPayView.reset();
		}
	}

	private void initLikesViews(View containerView) {
		// The rest of the details page is added as a header of the likes list before setAdapter,
		// so it scrolls with the list.
		pullListView = (PullToRefreshListView)containerView.findViewById(R.id.life_cate_details_pulllist);
		((ListView)pullListView.getRefreshableView()).addHeaderView(View.inflate(this, R.layout.cate_details_header_ly, null));
		// Only pulling from the bottom triggers loading; it clears refreshing so the next page is
		// appended.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = false;
				loadNextLikesPage();
			}
		});
		// The adapter holds the likesItems list itself, so addAll or clear followed by
		// notifyDataSetChanged updates the rows shown.
		if (likesAdapter == null) {
			likesAdapter = new LikesAdapter(this, likesItems, likesListener);
		}
		pullListView.setAdapter(likesAdapter);
		likesTipLy = (LinearLayout)containerView.findViewById(R.id.life_likes_tip_ly);
		likesTipLy.setVisibility(View.GONE);
	}

	/**
	 * A recommended shop with tag id 1 opens another details page of this type and finishes the
	 * current one; any other tag only shows a toast.
	 */
	private DetailsCallback likesListener = new DetailsCallback() {
		@Override
		public void onDetailsLoaded(LifeSfDetailsBean bena) {
			if (1 == bena.getTagId()) {
				Intent intent = LifeIntentFactory.createCateDetailsIntent();
				intent.putExtra("ACT_BEAN_EXTRAS_KEY", bena);
				context.startActivity(intent);
				finish();
			} else {
				ToastUtils.showToast(context, getString(R.string.func_doing));
			}
		}
	};

	/**
	 * The "guess you like" tip shows only while the list has items.
	 */
	private void updateLikesView() {
		if (likesItems.size() > 0) {
			likesTipLy.setVisibility(View.VISIBLE);
		} else {
			likesTipLy.setVisibility(View.GONE);
		}
		likesAdapter.notifyDataSetChanged();
	}

	/**
	 * With items already loaded and no refresh pending it only redraws. Otherwise it resets the
	 * paginator to page 1 with size 10 and zero totals, then requests the first page.
	 */
	private void refreshLikesList() {
		if (likesItems.size() > 0 && !refreshing){
			updateLikesView();			
		} else {
			paginator.setPage(1);
			paginator.setPage_size(10);
			paginator.setTotal_page(0);
			paginator.setTotal_result(0);

			refreshing = true;
			requestLikesPage();
		}
	}

	/**
	 * Because page is the next page to fetch, after loading page 3 of 3 it is 4, which is greater
	 * than 3, so the end message is posted. A pull before the first response also ends here, since
	 * total_page is still 0.
	 */
	private void loadNextLikesPage() {
		if (paginator.getPage() > paginator.getTotal_page()) {
			if (handler != null) {
				handler.sendEmptyMessage(SubmittingCode.NO_MORE_DATA);
			}
		} else {
			requestLikesPage();
		}
	}

	/**
	 * Requests the page stored in paginator, 10 items at a time. When no cached location exists,
	 * empty strings are sent for longitude and latitude.
	 */
	private void requestLikesPage() {
		DKLocationEbBean bean = CommonCache.getInstance().getLocation(context);
		String longitude = bean == null? "" : String.valueOf(bean.getmLongitude());
		String s = bean == null? "" : String.valueOf(bean.getmLatitude());
		LifeApi.getInstance().getGuessLikes(this, paginator.getPage(), 10,
				1, longitude, s, "1000000", 3,
				new JsonCallback<RspLifeLikes>() {
			@Override
			public void onSuccess(int statusCode, RspLifeLikes rspLifeLikes) {
				if (!alive) {
					return;
				}
				// Totals are replaced from every response, so total_page used by loadNextLikesPage
				// follows the latest server paging.
				paginator.setTotal_result(rspLifeLikes.getPaginator().getTotal_result());
				paginator.setTotal_page(rspLifeLikes.getPaginator().getTotal_page());
				// A refresh drops the old items before adding the new page, while a next-page load
				// appends to them.
				if (refreshing) {
					likesItems.clear();
				}
				likesItems.addAll(rspLifeLikes.getList());
				likesAdapter.notifyDataSetChanged();

				if (!refreshing) {
					if (handler != null) {
						handler.sendEmptyMessage(SubmittingCode.LOAD_NEXT_PAGE);
					}
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(SubmittingCode.REFRESH);
					}
				}
			}
			// A failure only ends the pull animation; the page is not advanced, so the next pull
			// asks for the same page again.
			@Override
			public void onFailure(int httpCode, int statusCode, RspLifeLikes rspLifeLikes, String msg) {
				if (alive) {
					pullListView.onRefreshComplete();
				}
			}
			@Override
			public void onFinishOff() {

			}
		});
	}
	
	/**
	 * Runs after each likes response on the thread this handler belongs to. It clears refreshing,
	 * advances the page for REFRESH and LOAD_NEXT_PAGE, redraws the list, and calls
	 * onRefreshComplete() on the pull list view in every handled case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages can still arrive after onDestroy, when paginator and the list are already
			// null, so they are dropped here.
			if (!alive) {
				return;
			}
			// Cleared for every message, so later pulls append unless refreshLikesList sets it
			// again.
			refreshing = false;
			if (msg.what == SubmittingCode.REFRESH) {
				// page is the page just loaded. On the first load it is 1, so no toast appears and
				// page becomes 2.
				int page = paginator.getPage();
				if (page > 1) {
					ToastUtils.showToast(context, getString(R.string.life_refresh_suc));
				}
				paginator.setPage(++page);
				updateLikesView();
				pullListView.onRefreshComplete();
			} else if (msg.what == SubmittingCode.LOAD_NEXT_PAGE) {
				int page = paginator.getPage();
				paginator.setPage(++page);
				updateLikesView();
				pullListView.onRefreshComplete();
			} else if (msg.what == SubmittingCode.RECHECK_CART) {
				updateLikesView();
				pullListView.onRefreshComplete();
			} else if (msg.what == SubmittingCode.UPDATE_CART) {
				updateLikesView();
				pullListView.onRefreshComplete();
			} else if (msg.what == SubmittingCode.NO_MORE_DATA) {
				updateLikesView();
				pullListView.onRefreshComplete();
				ToastUtils.showToast(context, getString(R.string.life_load_end));
			}
		}
	};
	
}
