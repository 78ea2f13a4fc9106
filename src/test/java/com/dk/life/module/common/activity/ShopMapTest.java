/*
 * Tests the food map. Starting at a fixed point, the test goes from home to the food list and then
 * to the Baidu map. Every food shop in the cloud table becomes two overlays, a marker followed by
 * a name text, ordered nearest first. Shops of other kinds are left off, and the camera is framed
 * to fit every shop.
 */
package com.dk.life.module.common.activity;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ShopMapTest extends BrowseTestCase {

    @Test
    public void nearbyFoodShopsPutOnTheMap() {
        locate(114.055226, 22.524535, "深圳市"); // where the barbecue shop stands
        HomeActivity home = (HomeActivity) launchApp().get();
        // The location is cached asynchronously, and the map builds on that cached value, so the
        // test waits for it before leaving the home screen.
        waitFor("location", () -> CommonCache.getInstance().getLocation(RuntimeEnvironment.getApplication()) != null);
        click(home.findViewById(com.dk.life.module.home.R.id.home_vp_cate));
        LifeCateActivity food = follow(home, LifeCateActivity.class);
        click(food.findViewById(com.dk.life.module.cate.R.id.cate_title_map));
        LifeBaiduMapActivity map = follow(food, LifeBaiduMapActivity.class);

        // the cloud table's 16 food places (all within 30 km), nearest first, each a marker and its name
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.life_baidu_mapview)).getMap();
        waitFor("markers", () -> !baiduMap.getOverlays().isEmpty());
        List<Overlay> overlays = baiduMap.getOverlays();
        // 16 shops times two overlays each.
        assertEquals(32, overlays.size());
        // The nearest shop stands on the located point itself, so the first marker has the same
        // latitude.
        assertEquals(22.524535, ((Marker) overlays.get(0)).getPosition().latitude, 1e-6);
        assertEquals("夜猫烧烤", ((Text) overlays.get(1)).getText());
        assertEquals("海湾牛排馆", ((Text) overlays.get(3)).getText());
        assertTrue(((Marker) overlays.get(0)).getIcon() != null);
        // Odd indices hold the name texts, so stepping by 2 checks every shop's name.
        for (int i = 1; i < overlays.size(); i += 2) {
            assertNotEquals("邻家便利店", ((Text) overlays.get(i)).getText()); // a shop, not food
        }

        // the camera fits them all
        LatLngBounds box = baiduMap.getMapStatusUpdate().getBounds();
        assertEquals(22.561178, box.northeast.latitude, 1e-6);
        assertEquals(114.082698, box.northeast.longitude, 1e-6);
        assertEquals(22.524251, box.southwest.latitude, 1e-6);
        assertEquals(114.042932, box.southwest.longitude, 1e-6);
    }
}
