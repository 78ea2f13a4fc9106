/*
 * Forwards every cart operation to CommonCache, keyed by the pair of tag id and shop id, and holds
 * no cart state of its own. getInstance builds the single instance on its first call. Totals come
 * back from CommonCache directly, the price as a double and the count as an int.
 */
package com.dk.life.module.common.manager;

import android.content.Context;

import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.cache.CommonCache;

/**
 * 待付款(购物车)管理
 * The cart lives in CommonCache's store, where the order screen reads it back.
 */
public class WaitPayManager {

    private static WaitPayManager instance;

    public static WaitPayManager getInstance() {
        if (instance == null) {
            instance = new WaitPayManager();
        }
        return instance;
    }

    /**
     * Each method passes tagid and shopId through unchanged, so a cart saved under one pair is
     * found again only under that same pair.
     */
    public LifeCateWaitPayBean getWaitPay(Context context, int tagid, int shopId) {
        return CommonCache.getInstance().getWaitPay(context, tagid, shopId);
    }

    public void saveWaitPay(Context context, int tagid, int shopId, LifeCateWaitPayBean bean) {
        CommonCache.getInstance().saveWaitPay(context, tagid, shopId, bean);
    }

    public void removeWaitPay(Context context, int tagid, int shopId) {
        CommonCache.getInstance().removeWaitPay(context, tagid, shopId);
    }

    public double getTotalPrice(Context context, int tagid, int shopId) {
        return CommonCache.getInstance().getTotalPrice(context, tagid, shopId);
    }

    public int getTotalCount(Context context, int tagid, int shopId) {
        return CommonCache.getInstance().getTotalCount(context, tagid, shopId);
    }
}
