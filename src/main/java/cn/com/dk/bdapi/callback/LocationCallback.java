package cn.com.dk.bdapi.callback;

import cn.com.dk.bean.DKLocationEbBean;

/**
 * 定位回调接口
 */

public interface LocationCallback {

    /**
     * 定位结果回调
     *
     * @param isSuccess      定位是否成功
     * @param mDKLocationEbBean 定位数据
     */
    public void onLocationResult(boolean isSuccess, DKLocationEbBean mDKLocationEbBean);
}
