/*
 * Feeds a GPS fix to Robolectric's LocationManager shadow and a prepared address to the geocoder
 * shadow, then checks what the app makes of them. The test instance subscribes to the EventBus
 * around each test and collects every DKLocationEbBean in received. The test waits for the first
 * event, then compares its city, district, city code and longitude with the expected values. It
 * also checks the manager's status, the copy kept in CommonCache and the home tab's title.
 */
package com.dk.life.module.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.dk.activity.HomeActivity;
import com.dk.frame.even.EventBus;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.cache.CommonCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.com.dk.bdapi.location.LocationClient;
import cn.com.dk.bean.DKLocationEbBean;
import cn.com.dk.life.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Locating the user: started by the home screen, read from Android's LocationManager and Geocoder. */
public class LifeLocationManagerTest extends AppTestCase {
    /**
     * Filled only by onEventMainThread. JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    final List<DKLocationEbBean> received = new ArrayList<>();

    // a subscriber registered through the other getter than the one LifeLocationManager posts through
    public void onEventMainThread(DKLocationEbBean event) {
        received.add(event);
    }

    @Before
    public void subscribe() {
        // Registers before the test body launches the app, so no location event can be posted
        // before a subscriber exists.
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        // Unregisters so the bus keeps no reference to this instance after the test.
        EventBus.getDefault().unregister(this);
    }

    /** A GPS fix in Beijing's Dongcheng district, and the address the geocoder gives for it. */
    public static Location placeDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions before the app starts, so its location request runs
        // with them in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9288);
        fix.setLongitude(116.4164);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("东城区");
        // The geocoder shadow answers every lookup with this single address.
        shadowOf(LocationClient.getInstance().getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        return fix;
    }

    @Test
    public void homeScreenLocatesTheUserForTheBusAndTheCache() {
        Location fix = placeDevice();
        HomeActivity home = (HomeActivity) launchApp().get();
        // no fix was known at start: the first one the GPS sends while the home screen shows
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("the location event", () -> !received.isEmpty());

        DKLocationEbBean got = received.get(0);
        assertEquals("北京市", got.getCityName());
        assertEquals("东城区", got.getDistrict());
        assertEquals("131", got.getCityCode());
        assertEquals(116.4164, got.getmLongitude(), 1e-6);
        assertEquals(3, LifeLocationManager.getInstance().getStatus());
        // The fix must also be stored: this reads the cached location through the home activity's
        // context.
        DKLocationEbBean cached = CommonCache.getInstance().getLocation(home);
        assertEquals(116.4164, cached.getmLongitude(), 1e-6);
        // the home tab, subscribed through getInstance(), shows the city
        assertEquals("北京市", text(home, R.id.home_title_address));
    }
}
