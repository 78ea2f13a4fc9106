/*
 * Process-wide helper that builds DataCache keys for the category home screen and stores or reads
 * response beans under them. List pages are keyed by tag, category and the current city code,
 * categories by tag, banners by position code, and metadata under one fixed key. Every key starts
 * with "CateHome_", keeping them apart from the "ByHome_" entries written by LifeGvListFragment.
 * Getters cast what they read, so each key must only ever hold the bean type its getter expects.
 */
package com.dk.life.module.cache;

import android.content.Context;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.frame.cache.DataCache;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.bean.RspBannerBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.bean.RspMetdataBean;

public class LifeCateHomeCache {

    private static LifeCateHomeCache instance;

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static LifeCateHomeCache getInstance() {
        if (instance == null) {
            instance = new LifeCateHomeCache();
        }
        return instance;
    }

    private final String metadataSuffix = "_Metdata";
    private final String tagIdSuffix = "_Tagid";
    private final String categoryIdSuffix = "_Categoryid";
    private final String cateHomePrefix = "CateHome_";
    private final String cateHomeListPrefix = "CateHomeList_";
    private final String bannerPosCodeSuffix="_BannerPoscode";
    private final String cateWaitPayPrefix="cate_wait_pay_";
    private final String shopIdPrefix ="shopid_";
    /*=============================data cache for 列表,value:RspListBean*/

    public String buildCityKey(Context context, int tagId, int categoryId) {
        // The current location is read on every call, so the same tag and category map to a
        // different key after the city changes. For example, tagId 1 and categoryId 0 give
        // "CateHome__Tagid1_Categoryid0cityCode-" plus the city code, or "-null" when no location
        // is cached.
        DKLocationEbBean currentLocationBean = CommonCache.getInstance().getLocation(context);
        return cateHomePrefix + tagIdSuffix + tagId + categoryIdSuffix + categoryId + "cityCode-"
                + (currentLocationBean != null ? currentLocationBean.getCityCode() : "-null");
    }


    public void saveListBean(Context context, int tagId, int categoryId, RspListBean data) {
        // The key is built from the location at save time.
        DataCache.getInstance(context).put(buildCityKey(context, tagId, categoryId), data);
    }

/*=============================data cache for 类别,value:RspLifeCategory*/

    public String buildTagKey(int type) {
        // For example, type 1 gives "CateHome__Tagid1".
        return cateHomePrefix + tagIdSuffix + type;
    }

    public RspLifeCategory getCategory(Context context, int tagId) {
        return (RspLifeCategory) DataCache.getInstance(context).get(buildTagKey(tagId));
    }

    public void saveCategory(Context context, int tagId, RspLifeCategory data) {
        DataCache.getInstance(context).put(buildTagKey(tagId), data);
    }

/*=============================data cache for banner,value:RspBannerBean*/

    public String buildBannerKey(int posCode) {
        // For example, posCode 2 gives "CateHome__BannerPoscode2".
        return cateHomePrefix + bannerPosCodeSuffix + posCode;
    }

    public RspBannerBean getBanner(Context context, int kosCode) {
        return (RspBannerBean) DataCache.getInstance(context).get(buildBannerKey(kosCode));
    }

/*=============================data cache for metadata, value:RspMetdataBean*/

    /**
     * @return CateHome__Metdata_Tagid1
     */
    public String buildMetadataKey() {
        return cateHomePrefix + metadataSuffix + tagIdSuffix +"1";
    }

    public RspMetdataBean getMetadata(Context context) {
        return (RspMetdataBean) DataCache.getInstance(context).get(buildMetadataKey());
    }

    public void saveMetadata(Context context, RspMetdataBean metadata) {
        // Every call writes to the same key, so each save replaces the previous metadata.
        DataCache.getInstance(context).put(buildMetadataKey(), metadata);
    }
}
