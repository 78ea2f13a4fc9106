package com.dk.life.module.common.activity;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLngBounds;
import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.activity.LifeCateActivity;
import com.dk.life.module.common.R;
import com.dk.life.module.common.cache.CommonCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopMapTest extends BrowseTestCase {

    @Test
    public void nearbyFoodShopsPutOnTheMap() {
        // The cloud table the map searches is filled by the shop operator, not by the app:
        // the test registers its places (positions of catalogue shops).
        CloudManager.getInstance().registerPois(160249, Arrays.asList(
                poi("潮汕牛肉火锅", 22.534493, 114.058739, "美食 火锅"),
                poi("蜀香老灶火锅", 22.547234, 114.052886, "美食"),
                poi("邻家便利店", 22.544083, 114.031523, "购物"),
                poi("广州酒家", 23.129163, 113.264435, "美食")));

        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        waitFor("location", () -> CommonCache.getInstance().getLocation(RuntimeEnvironment.getApplication()) != null);
        click(home.findViewById(com.dk.life.module.home.R.id.home_vp_cate));
        LifeCateActivity food = follow(home, LifeCateActivity.class);
        click(food.findViewById(com.dk.life.module.cate.R.id.cate_title_map));
        LifeBaiduMapActivity map = follow(food, LifeBaiduMapActivity.class);

        // food places within 30 km of the device, nearest first, each a marker and its name
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.life_baidu_mapview)).getMap();
        waitFor("markers", () -> !baiduMap.getOverlays().isEmpty());
        List<Overlay> overlays = baiduMap.getOverlays();
        assertEquals(4, overlays.size());
        assertEquals(22.547234, ((Marker) overlays.get(0)).getPosition().latitude, 1e-6);
        assertEquals("蜀香老灶火锅", ((Text) overlays.get(1)).getText());
        assertEquals(22.534493, ((Marker) overlays.get(2)).getPosition().latitude, 1e-6);
        assertEquals("潮汕牛肉火锅", ((Text) overlays.get(3)).getText());
        assertTrue(((Marker) overlays.get(0)).getIcon() != null);

        // the camera fits both
        LatLngBounds box = baiduMap.getMapStatusUpdate().getBounds();
        assertEquals(22.547234, box.northeast.latitude, 1e-6);
        assertEquals(114.058739, box.northeast.longitude, 1e-6);
        assertEquals(22.534493, box.southwest.latitude, 1e-6);
        assertEquals(114.052886, box.southwest.longitude, 1e-6);
    }

    private static CloudPoiInfo poi(String name, double lat, double lng, String tags) {
        CloudPoiInfo p = new CloudPoiInfo();
        p.title = name;
        p.latitude = lat;
        p.longitude = lng;
        p.tags = tags;
        p.extras.put("keyword", name);
        return p;
    }
}
