/*
 * Shows a shop's photo album for one category, either as a list of all photo groups returned by
 * the server or as a grid holding the photos of a single category. The host must call setActBean
 * before the view is built, because initViews, isGridMode and loadPhotos all read its shop id and
 * category. initViews picks the visible view from the category, then binds the cached rspPhotos if
 * present, or shows a loading state and calls loadPhotos. A successful load stores the response
 * and binds the matching view, while null data, an empty category or a failed request shows an
 * error layout. onDestroy releases the cached response.
 */
package com.dk.life.module.common.fragment;

import android.view.View;
import android.widget.ListView;

import com.dk.communal.fragment.BaseFragment;
import com.dk.communal.utils.view.WrapHeightGridView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LifePhotoAdapter;
import com.dk.life.module.common.adapter.LifePhotoCategoryAdapter;
import com.dk.life.module.common.bean.LifePhotoBean;
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.dk.life.module.common.bean.LifePhotosBean;
import com.dk.life.module.common.bean.RspPhotosBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

import java.util.List;

/**
 * 门店服务相册Fragment
 */
public class LifePhotosFragment extends BaseFragment {
    /**
     * Cached server response, read by both bind methods; when it is already set, initViews rebinds
     * from it without a new request, and onDestroy releases it.
     */
    private RspPhotosBean rspPhotos;//数据
    /**
     * Supplies shop id and category; it must be non-null before initViews runs, since isGridMode
     * dereferences it.
     */
    private LifePhotosActBean actBean;//相册界面数据
    private WrapHeightGridView gridView;
    private ListView listView;
    private LifePhotoCategoryAdapter listAdapter;
    private LifePhotoAdapter gridAdapter;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.life_photos_fragment_ly;
    }

    @Override
    public void initViews(View containerView) {
        gridView = (WrapHeightGridView) containerView.findViewById(R.id.life_photos_fragment_listview_gridview);
        listView = (ListView) containerView.findViewById(R.id.life_photos_fragment_listview);
        // Categories 0 and 6 show the group list and hide the grid, and any other category shows
        // the grid only; refreshVisibility repeats this rule, so changing it means changing both
        // places.
        if (isGridMode()) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        if (rspPhotos != null) {
            if (isGridMode()) {
                bindListView();
            } else {
                bindGridView();
            }
        } else {
            // With no cached data the progress layout shows loading until loadPhotos ends in
            // content or an error layout.
            getProgressLayout().showLoading(getString(R.string.life_loading));
            loadPhotos();
        }
    }

    /**
     * 网格模式判断
     */
    private boolean isGridMode() {
        // A true result selects the ListView and bindListView, a false one the grid and
        // bindGridView.
        return (actBean.getPhotoCategory() == 0 || 6 == actBean.getPhotoCategory());
    }

    /**
     * 获取所有门店服务相册数据
     */
    private void loadPhotos() {
        // The callback alone moves the progress layout out of the loading state, either through a
        // bind method or through showErrorLayout.
        LifeApi.getInstance().getStorefrontPhotos(getActivity(), actBean.getShopId(), actBean.getPhotoCategory(), new JsonCallback<RspPhotosBean>() {
            @Override
            public void onSuccess(int statusCode, RspPhotosBean rspBaseBean) {
                // A null body on the success path is reported as empty data (type 3) with HTTP
                // code 200, so showErrorLayout shows the empty-data text.
                if (null == rspBaseBean) {
                    // 错误类型3：返回空数据
                    NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(), getString(R.string.life_retry_load), 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getProgressLayout().showLoading(getString(R.string.life_loading));
                            loadPhotos();
                        }
                    }, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                } else {
                    // Stored before binding because both bind methods read rspPhotos rather than
                    // taking a parameter.
                    rspPhotos = rspBaseBean;
                    if (isGridMode()) {
                        bindListView();
                    } else {
                        bindGridView();
                    }
                }
            }

            @Override
            public void onFinishOff() {
            }

            // Failures are passed as server errors (type 2); showErrorLayout still replaces the
            // text with the network message when httpCode is not 200, and retry shows loading
            // again and repeats the same request.
            @Override
            public void onFailure(int httpCode, int statusCode, RspPhotosBean rspBaseBean, String errorInfo) {
                // 错误类型2：服务器错误
                NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(), getString(R.string.life_retry_load), 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProgressLayout().showLoading(getString(R.string.life_loading));
                        loadPhotos();
                    }
                }, httpCode, statusCode, errorInfo);
            }
        });
    }

    /**
     * 列表视图数据绑定
     */
    private void bindListView() {
        // Hands the adapter every group in the response, with no filtering by category.
        listAdapter = new LifePhotoCategoryAdapter(getActivity(), rspPhotos.getList());
        listView.setAdapter(listAdapter);
        refreshVisibility();
    }

    /**
     * 网格视图数据绑定
     */
    private void bindGridView() {
        List<LifePhotoBean> list = findPhotosByCategory(actBean.getPhotoCategory());
        // A null list (no matching group) or an empty one shows the empty-data layout instead of
        // an empty grid; the refreshed content view is shown only on the success branch.
        if ((list != null) && (list.size() > 0)) {
            gridAdapter = new LifePhotoAdapter(getActivity(), list);
            gridView.setAdapter(gridAdapter);
            refreshVisibility();
        } else {
            // 错误类型3：返回空数据
            NetworkErrorHelper.showErrorLayout(getActivity(), getProgressLayout(), getString(R.string.life_retry_load), 3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProgressLayout().showLoading(getString(R.string.life_loading));
                    loadPhotos();
                }
            }, NetworkErrorHelper.SUCCESS_CODE, NetworkErrorHelper.SUCCESS_CODE, getString(R.string.life_http_req_empty));
        }
    }

    /**
     * 查找相应分类下所有相册图片
     */
    private List<LifePhotoBean> findPhotosByCategory(int photoCategory) {
        // Returns the photo list of the first group whose category equals photoCategory, or null
        // when the response has no groups or none match; e.g. groups with categories 1, 3, 3 and
        // photoCategory 3 yield the first category-3 group's list.
        List<LifePhotoBean> list = null;
        List<LifePhotosBean> photos = rspPhotos.getList();
        if ((photos != null) && (photos.size() > 0)) {
            for (LifePhotosBean bean : photos) {
                if (bean.getPhotoCategory() == photoCategory) {
                    list = bean.getList();
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 设置相册界面数据
     *
     * @param actBean 相册界面数据
     */
    public void setActBean(LifePhotosActBean actBean) {
        // Only stores the reference, so it must be called before the fragment builds its views.
        this.actBean = actBean;
    }

    /**
     * 刷新视图展示
     */
    private void refreshVisibility() {
        // Reapplies the visibility rule from initViews, then swaps the progress layout from
        // loading to content; both successful bind paths end here.
        if (isGridMode()) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        getProgressLayout().showContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before any successful load; otherwise the response is
        // released through deinit and the field cleared.
        if (rspPhotos != null) {
            rspPhotos.deinit();
            rspPhotos = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
