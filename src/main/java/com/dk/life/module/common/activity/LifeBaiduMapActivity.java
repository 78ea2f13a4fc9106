/*
 * Shows a Baidu map and runs a nearby cloud search around the cached user location, filtered by a
 * keyword passed in the launching intent. onCreate registers this activity as the CloudManager
 * listener with init(this) before it sends the search, and onDestroy releases the manager again.
 * Results arrive later through the CloudListener callbacks. Those callbacks clear the map, draw a
 * marker and optional text label for each returned point, and animate the camera so every drawn
 * point fits on screen. The MapView lifecycle is forwarded from the activity's own pause, resume
 * and destroy calls.
 */
package com.dk.life.module.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.dk.bean.DKLocationEbBean;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dk.frame.utils.LogUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.cache.CommonCache;

/**
 * 百度地图
 *
 */
public class LifeBaiduMapActivity extends Activity implements CloudListener {

    /**
     * Set in onCreate and then used by every lifecycle method, so onCreate must run before any of
     * them touch it.
     */
    MapView mapView;
    private BaiduMap baiduMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baidu_map_ly);

        // Must come before nearbySearch below, because the results are delivered to the listener
        // given here.
        CloudManager.getInstance().init(this);

        // Becomes the search tags. If the extra is absent this is null and the search carries no
        // tag filter value.
        String keyword = getIntent().getStringExtra("ACT_BEAN_EXTRAS_KEY");

        mapView = (MapView) findViewById(R.id.life_baidu_mapview);

        baiduMap = mapView.getMap();

        // The cached location is the centre of the nearby search.
        DKLocationEbBean bean = CommonCache.getInstance().getLocation(this);

        // The search wants longitude first, then latitude, joined by a comma: longitude 116.4 and
        // latitude 39.9 give "116.4,39.9".
        StringBuffer location = new StringBuffer();
        location.append(String.valueOf(bean.getmLongitude()));
        location.append(",");
        location.append(String.valueOf(bean.getmLatitude()));

        NearbySearchInfo info = new NearbySearchInfo();
        info.ak = "YOUR_BAIDU_MAP_AK";
        info.geoTableId = 160249;
        info.location = location.toString();
        // Search radius around the location string above.
        info.radius = 30000;
        info.tags = keyword;
        // 发起周边云检索请求
        boolean ret = CloudManager.getInstance().nearbySearch(info);
        // ret only reports whether the request was sent; the matching points reach
        // onGetSearchResult later.
        LogUtils.log("map_search", "nearbySearch, ret =" + ret + " "
                + String.valueOf(bean.getmLongitude() + "," + String.valueOf(bean.getmLatitude())));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The map view is torn down before the cloud manager that init set up in onCreate is
        // released.
        mapView.onDestroy();
        CloudManager.getInstance().destroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        mapView.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onGetDetailSearchResult(DetailSearchResult result,
                                        int error) {
        Log.d("map_search", "onGetDetailSearchResult, error= "
                + error);
        // Shows the point's title when one came back, otherwise the numeric status; a null result
        // shows nothing.
        if (result != null) {
            if (result.poiInfo != null) {
                Toast.makeText(this, result.poiInfo.title, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "status:" + result.status, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onGetSearchResult(CloudSearchResult result, int iError) {
        Log.d("map_search", "onGetSearchResult, error= "
                + iError);

        // A null or empty list leaves the current map untouched, including any earlier markers.
        if (result != null && result.poiList != null
                && result.poiList.size() > 0) {
            Log.d("map_search", "onGetSearchResult, result length: "
                    + result.poiList.size());
            // Clearing first keeps a repeated result from stacking overlays on top of the old
            // ones.
            baiduMap.clear();
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
            // Every marker position is added so the final camera update frames all of them.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (CloudPoiInfo info : result.poiList) {
                LatLng ll = new LatLng(info.latitude, info.longitude);
                OverlayOptions oo = new MarkerOptions().icon(bd).position(ll);
                baiduMap.addOverlay(oo);

                // The label text comes from the point's "keyword" extra; an empty or missing value
                // skips the label but keeps the marker.
                String sfName = (String) info.extras.get("keyword");
                if (!TextUtils.isEmpty(sfName)) {
                    TextOptions too = new TextOptions().text(sfName).position(ll).bgColor(0xFFFFFF).fontSize(30);
                    baiduMap.addOverlay(too);
                }

                builder.include(ll);
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(u);

        }
    }

    @Override
    public void onGetCloudRgcResult(CloudRgcResult result, int error) {
        Log.d("map_search", "onGetCloudRgcResult, error= "
                + error);

        // Markers are drawn only when both the callback error and the result status are 0; a
        // nonzero status shows a toast, and a nonzero error shows nothing.
        if (result != null && error == 0) {
            if (result.status == 0) {
                BitmapDescriptor bd = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding);
                baiduMap.clear();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (result.customPois != null && result.customPois.size() > 0) {
                    for (int i = 0; i < result.customPois.size(); ++i) {
                        CloudPoiInfo info = result.customPois.get(i);
                        LatLng ll = new LatLng(info.latitude, info.longitude);
                        OverlayOptions oo = new MarkerOptions().icon(bd).position(ll);
                        baiduMap.addOverlay(oo);

                        TextOptions too = new TextOptions().text(info.title).position(ll).bgColor(0xFFFF0000).fontSize(30);
                        baiduMap.addOverlay(too);

                        builder.include(ll);
                    }
                }
                // The queried location gets its own marker and description label, and it is added
                // to the bounds, so the bounds hold at least one point even when customPois is
                // empty.
                OverlayOptions inOverlay = new MarkerOptions().icon(bd)
                        .position(result.location);
                Marker marker = (Marker) baiduMap.addOverlay(inOverlay);
                builder.include(result.location);

                TextOptions txo = new TextOptions().text(result.customLocationDescription).position(result.location)
                        .bgColor(0xFFFF0000).fontSize(30);
                baiduMap.addOverlay(txo);

                LatLngBounds bounds = builder.build();
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngBounds(bounds);
                baiduMap.animateMapStatus(u);
            } else {
                Toast.makeText(this, "status:" + result.status, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
