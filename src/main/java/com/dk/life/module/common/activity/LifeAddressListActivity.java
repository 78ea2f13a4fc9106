/*
 * Loads the user's delivery addresses from LifeApi into a ListView backed by AddressAdapter, and
 * handles the adapter's three item actions through itemListener: set default, open for editing,
 * and delete. The addresses list object is shared with the adapter, so every change edits it in
 * place and then calls notifyDataSetChanged. defaultAddressId records which entry is the default;
 * findDefaultAddress and applyDefaultAddress align it with each entry's isDefault flag and the
 * copy in CommonCache. Any LifeAddressBean event, such as the one the add/edit screen posts after
 * saving, triggers a reload without the progress layout.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.StateListener;
import com.dk.life.module.common.adapter.AddressAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbAddressBean;
import com.dk.life.module.common.bean.LifeAddressBean;
import com.dk.life.module.common.bean.RspAddressListBean;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 收货地址管理,可设置默认地址,地址增删改查
 * <p/>
 */

public class LifeAddressListActivity extends BaseActivity {

    /**
     * Set to this activity in initViews and used for toasts, dialogs and starting the edit screen.
     */
    private Context context;

    private TextView emptyText;

    private ListView listView;

    /**
     * Built in initData over the same list object that addresses holds; set to null by
     * releaseData.
     */
    private AddressAdapter adapter;

    /**
     * Cleared and refilled in place rather than replaced, so the adapter keeps seeing the current
     * data; set to null in releaseData.
     */
    private List<LifeAddressBean> addresses;

    /**
     * -1 means no default is known; set by findDefaultAddress after each non-empty load and by
     * setDefaultAddress once the server confirms.
     */
    private int defaultAddressId = - 1;

    /**
     * Guards network callbacks against a destroyed screen; the delete failure callback does not
     * check it.
     */
    private boolean active;

    @Override
    public int getLayoutId() {
        return R.layout.life_activity_address_ly;
    }

    @Override
    public void initViews(View containerView) {
        // True until onDestroy; the callbacks below check it before touching views or the list.
        active = true;
        context = this;
        // Registering lets onEventMainThread reload the list when the add/edit screen posts after
        // a save.
        EventBus.getInstance().register(this);
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        // 设置左边按钮图标
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // bindViews must come before initData, which attaches the adapter to listView;
        // loadAddresses(true) then shows the loading layout for the first fetch.
        bindViews(containerView);
        initData();
        loadAddresses(true);
    }

    /**
     * 加载数据
     */
    private void initData() {
        addresses = new ArrayList<LifeAddressBean>();
        adapter = new AddressAdapter(LifeAddressListActivity.this, addresses, itemListener);
        listView.setAdapter(adapter);
    }

    /**
     * 绑定控件
     *
     * @param containerView
     */
    private void bindViews(View containerView) {
        listView = (ListView) containerView.findViewById(R.id.adress_manage_list);
        emptyText = (TextView) containerView.findViewById(R.id.adress_manage_list_empty_txt);
        containerView.findViewById(R.id.adress_manage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开添加地址界面
                Intent intent = new Intent(LifeAddressListActivity.this, LifeAddressAddActivity.class);
                // Opens the form in add mode, because no address is put in the intent.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 地址列表activity接受编辑地址activity抛来的事件，去加载地址列表
     *
     * @param bean
     */
    public void onEventMainThread(LifeEbAddressBean bean) {
        // The event's content is not read; the reload runs without the progress layout, so a
        // failed reload keeps the current list and shows no error.
        loadAddresses(false);
    }

    /**
     * 加载或重新载入地址列表
     *
     * @param needShowProgress
     */
    private void loadAddresses(final boolean needShowProgress) {
        // needShowProgress is true for the first load and for retries; it also decides whether a
        // failure switches to the retry screen.
        if (needShowProgress)
        		// 一种进度条的加载样式(若一次加载不成功，支持点击重试)
            progressLayout().showLoading(getString(R.string.life_loading));
        LifeApi.getInstance().getAddressList(LifeAddressListActivity.this, new JsonCallback<RspAddressListBean>() {
            @Override
            public void onSuccess(int statusCode, RspAddressListBean rspBean) {
                if (active) {
                    // A missing body is treated like a failed request.
                    if (rspBean == null) {
                    		// 返回的数据对象为空，则说明请求地址列表未成功,显示重试
                        if (needShowProgress) {
                            showError();
                        }
                    } else if (rspBean.getList() == null || rspBean.getList().size() <= 0) {
                    		// 数据集合为空或数据量不大于0，给以提示
                        showEmpty();
                    } else {
                    		// 数据量大于0，清掉原有数据，添加新的地址列表并刷新界面
                        addresses.clear();
                        // Copying into the existing list keeps the adapter's reference valid.
                        addresses.addAll(rspBean.getList());
                        // 重新查找默认地址
                        findDefaultAddress();
                        // The adapter sees the new entries only after this notification.
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Hides the loading or error layer that the first load or a retry put up.
                        progressLayout().showContent();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, int code, RspAddressListBean rspBean, String error) {
                if (active && needShowProgress) {
                		// 请求失败，显示重试
                    showError();
                }
            }

            // Nothing to close here; the progress layout is hidden by showContent or showError.
            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * The retry button calls loadAddresses(true), so a retry shows the loading layout again and
     * can land back on this error screen.
     */
    private void showError() {
        progressLayout().showError(getString(R.string.life_load_err));
        progressLayout().setRetryButtonClickListener(getString(R.string.life_retry_load), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAddresses(true);
            }
        });
    }

    /**
     * 显示空数据图标提示
     */
    private void showEmpty() {
        // showContent comes first so that the loading or error layer gives way to the empty text.
        progressLayout().showContent();
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 设置或取消默认地址
     *
     * @param index
     */
    private void setDefaultAddress(int index) {
        // getAddress returns null for an index past the end, so such a tap sends no request.
        final LifeAddressBean bean = getAddress(index);
        if (bean != null) {
            LoadingDialog.show(context, getString(R.string.life_address_default_seting));
            LifeApi.getInstance().setDefaultAddress(LifeAddressListActivity.this, bean.getAddressId(), new JsonCallback<Object>() {
                @Override
                public void onSuccess(int statusCode, Object rspBean) {
                    if (active) {
                        // The tapped id is adopted only after the server confirms.
                        defaultAddressId = bean.getAddressId();
                        // 调整默认地址列表数据
                        applyDefaultAddress();
                        adapter.notifyDataSetChanged();
                        ToastUtils.show(context,
                                context.getString(R.string.life_default_set_sus));
                    }
                }

                @Override
                public void onFailure(int statusCode, int code, Object rspBean, String error) {
                    if (active) {
                    	// 调整默认地址列表数据
                        applyDefaultAddress();
                        adapter.notifyDataSetChanged();
                        ToastUtils.show(context,
                                context.getString(R.string.life_default_set_err));
                    }
                }

                @Override
                public void onFinishOff() {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 设置默认地址
     */
    private void applyDefaultAddress() {
        // Each entry whose id matches defaultAddressId gets 1 and is saved to CommonCache; all
        // others get 0. With -1 every entry becomes 0 and nothing is saved.
        if (addresses != null && addresses.size() > 0) {
            for (LifeAddressBean address : addresses) {
                if (defaultAddressId == address.getAddressId()) {
                		// 选中的地址ID恰好是新选中的默认地址ID，则将该地址设置为默认地址并保存起来
                    address.setIsDefault(1);
                    CommonCache.getInstance().saveDefaultAddress(LifeAddressListActivity.this, address);
                } else {
                		// 非默认地址，其余都设置为非默认。
                    address.setIsDefault(0);
                }
            }
        }
    }

    /**
     * 找到默认地址
     */
    private void findDefaultAddress() {
        // The first entry flagged 1 wins and the loop stops; later flags are left alone. With no
        // flagged entry the id stays -1 and CommonCache is not changed.
        if (addresses != null && addresses.size() > 0) {
        		// 循环找到默认地址并保存起来
            defaultAddressId = - 1;
            for (LifeAddressBean address : addresses) {
                if (1 == address.getIsDefault()) {
                    defaultAddressId = address.getAddressId();
                    CommonCache.getInstance().saveDefaultAddress(LifeAddressListActivity.this, address);
                    break;
                }
            }
        }
    }


    /**
     * 按下标取出地址
     *
     * @param index
     * @return
     */
    private LifeAddressBean getAddress(int index) {
        // Returns null for an index at or past the end, e.g. size 3, index 3.
        return (addresses == null || addresses.size() <= index) ? null : addresses.get(index);
    }



    /**
     * 移除列表中的地址
     *
     * @param index
     */
    private void removeAddress(int index) {
        // Same bound as getAddress.
        if (addresses != null && addresses.size() > index) {
            // The cached default is removed only when the removed entry is flagged as default.
            if (1 == addresses.get(index).getIsDefault()) {
            		// 若删除的地址是默认地址，则移除缓存的默认地址
                CommonCache.getInstance().removeDefaultAddress(LifeAddressListActivity.this);
            }
            // 去掉list集合里对应下标的地址
            addresses.remove(index);
        }
    }

    /**
     * 事件监听器：设置默认地址，编辑地址，删除地址
     */
    private StateListener itemListener = new StateListener() {
        @Override
        public void onStateChanged(int index) {

            // The adapter reports a default toggle by position.
            setDefaultAddress(index);
        }


        @Override
        public void onStateEvent(int index) {
        		// 获取选中的地址item，传递给编辑地址的页面
            Intent intent = new Intent(LifeAddressListActivity.this, LifeAddressAddActivity.class);
            // The edit screen reads this bean under the same key, and its save event makes this
            // list reload.
            intent.putExtra("ACT_BEAN_EXTRAS_KEY", (Serializable) addresses.get(index));
            context.startActivity(intent);
        }

        @Override
        public void onStateError(int index) {
            // 删除所选中的地址
            deleteAddress(index);
        }
    };

    /**
     * 删除地址
     *
     * @param index
     */
    private void deleteAddress(final int index) {
        // index is final and is reused for removal when the server replies, so it refers to the
        // position at the time of the tap.
        final LifeAddressBean bean = getAddress(index);
        if (bean != null) {
            LoadingDialog.show(context, getString(R.string.life_address_deling));
            // 删除地址请求服务器
            LifeApi.getInstance().deleteAddress(context, bean.getAddressId(), new JsonCallback<Object>() {
                @Override
                public void onSuccess(int statusCode, Object bean) {
                    if (!active) {
                        return;
                    }
                		// 删除列表中的此对象
                    removeAddress(index);
                    // Redraws the list without the removed row.
                    adapter.notifyDataSetChanged();
                    // 如果地址集合为空了，显示提示图标
                    if (addresses.size() <= 0) {
                        // Swaps the list for the empty text once the last address has been
                        // deleted.
                        showEmpty();
                    }
                    ToastUtils.show(context,
                            context.getString(R.string.life_address_del_suc));
                }

                @Override
                public void onFailure(int statusCode, int code, Object bean, String error) {
                    ToastUtils.show(context,
                            context.getString(R.string.life_address_del_err));
                }

                @Override
                public void onFinishOff() {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 释放地址数据和适配器
     */
    private void releaseData() {
        // Calls destory on each entry, then drops the list and adapter references.
        if (addresses != null) {
            for (LifeAddressBean address : addresses) {
                address.destory();
            }
            addresses = null;
        }
        adapter = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus is unregistered and active cleared before releaseData nulls the list, so later
        // events and the callbacks that check active do not reach it.
        EventBus.getInstance().unregister(this);
        active = false;
        releaseData();
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        // A single fixed title; this screen has no separate edit mode.
        return getString(R.string.life_adress_manage);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }
}
