/*
 * Stores objects through DataCache under built keys. There is one LifeCateWaitPayBean for each
 * pair of tag id and shop id, one LifeAddressBean for each logged-in account, and a single
 * DKLocationEbBean. getTotalPrice and getTotalCount reread whatever saveWaitPay last stored under
 * the same key and sum its items.
 */
package com.dk.life.module.common.cache;

import android.content.Context;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.frame.cache.DataCache;
import com.dk.life.module.common.bean.LifeAddressBean;
import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;

import java.util.List;

/**
 * 缓存
 *
 */

public class CommonCache {

    private static CommonCache instance;

    /**
     * Creates the shared instance on the first call. CommonCache keeps no mutable state of its
     * own, only the constant key parts.
     */
    public static CommonCache getInstance() {
        if (instance == null) {
            instance = new CommonCache();
        }
        return instance;
    }

    /**
     * Builds the key for each tag and shop pair, so every pair has its own entry; for example,
     * tagid 5 and shopId 12 give lIFE_WAITPAY_tagid_5_shopid_12.
     */
    public String buildWaitPayKey(int tagid , int shopId){
        return  waitPayPrefix + tagSeparator + String.valueOf(tagid) +shopSeparator+String.valueOf(shopId);
    }

    /**
     * The cast expects the entry under this key to have been written by saveWaitPay, and the
     * totals below treat a null result as empty.
     */
    public LifeCateWaitPayBean getWaitPay(Context context, int tagid , int shopId){
        return (LifeCateWaitPayBean) DataCache.getInstance(context).getObject(buildWaitPayKey(tagid , shopId));
    }

    public void saveWaitPay(Context context, int tagid , int shopId,LifeCateWaitPayBean bean){
        DataCache.getInstance(context).putObject(buildWaitPayKey(tagid,shopId),bean);
    }

    public void removeWaitPay(Context context, int tagid , int shopId){
        DataCache.getInstance(context).remove(buildWaitPayKey(tagid , shopId));
    }

    /**
     * Sums count times price over all items; for example, items (2, 3.5) and (1, 4.0) give 11.0. A
     * missing bean or a null list yields 0.
     */
    public double getTotalPrice(Context context , int tagid , int shopId){
        double totalPrice = 0;
        LifeCateWaitPayBean bean = getWaitPay(context,tagid,shopId);
        if (bean!=null){
            List<LifetCateWaitPayItemBean> list = bean.getList();
            if (list!=null){
                for(LifetCateWaitPayItemBean itemBean:list){
                    totalPrice += itemBean.getCnt()*itemBean.getPrice();
                }
            }
        }
        return totalPrice;
    }

    /**
     * Adds up item counts only, with the same null handling as getTotalPrice.
     */
    public int getTotalCount(Context context , int tagid , int shopId){
        int totalCtn = 0;
        LifeCateWaitPayBean bean = getWaitPay(context,tagid,shopId);
        if (bean!=null){
            List<LifetCateWaitPayItemBean> list = bean.getList();
            if (list!=null){
                for(LifetCateWaitPayItemBean itemBean:list){
                    totalCtn += itemBean.getCnt();
                }
            }
        }
        return totalCtn;
    }

    /**
     * Returns a key such as DefaultAddress_42 for account 42. It returns null when there is no
     * user info or the id is not positive, and the save and remove methods then do nothing.
     */
    public String getDefaultAddressKey(Context context){
        LifeUserManager userManager = LifeUserManager.getInstance();
        UserInfo userInfo = userManager.getUserInfo(context);
        if (userInfo!=null && userInfo.getAccountId()>0){
            return  "DefaultAddress_" + String.valueOf(userInfo.getAccountId());
        }
        return null;
    }

    public void saveDefaultAddress(Context context, LifeAddressBean bean){
        String key = getDefaultAddressKey(context);
        if (key != null){
            DataCache.getInstance(context).putObject(key, bean);
        }
    }

    public void removeDefaultAddress(Context context){
        String key = getDefaultAddressKey(context);
        if (key != null){
            DataCache.getInstance(context).remove(key);
        }
    }

    /**
     * Returns a fixed key, so every account shares one location entry, unlike the per-account
     * default address.
     */
    public String getLocationKey(){
        return  "DefaultLocationInfo_";
    }

    public DKLocationEbBean getLocation(Context context){
        String key = getLocationKey();
        if (key == null){
            return null;
        }
        return (DKLocationEbBean) DataCache.getInstance(context).getObject(key);
    }

    public void saveLocation(Context context, DKLocationEbBean locationEbBean){
        String key = getLocationKey();
        if (key != null){
            DataCache.getInstance(context).putObject(key, locationEbBean);
        }
    }

    /**
     * These are the key parts used by buildWaitPayKey; changing any of them leaves entries stored
     * under the old keys unreachable.
     */
    private final String waitPayPrefix = "lIFE_WAITPAY";
    private final String tagSeparator = "_tagid_";
    private final String shopSeparator = "_shopid_";
}
