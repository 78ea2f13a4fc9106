/*
 * Gives the browse tests shared steps under Robolectric: a faked GPS fix with a geocoder answer,
 * clicks on the home screen's tab widget, and reads of a pull-to-refresh list's items and row
 * views. It also drives pulls through real touch events. A pull first scrolls the inner ListView
 * to the matching end with scroll(), then sends a finger drag with drag(), then idles the main
 * looper so refresh callbacks and loads run before the test asserts. layout() moves the main
 * looper on by 50 ms and is called wherever views must be measured before they are read or
 * touched. find() is a depth-first view search that openTab relies on.
 */
package com.dk.life.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dk.bdapi.location.LocationClient;

import com.dk.communal.tab.TabWidget;
import com.dk.life.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** The browse tests' shared steps: a located device, tabs, list rows, and pulls on the real lists. */
public abstract class BrowseTestCase extends AppTestCase {
    /** The stand-in's city centre (Shenzhen). */
    protected static final double LNG = 114.0579, LAT = 22.5431;

    /** Gives the device a GPS fix at (lng, lat) that the geocoder places in city. */
    protected void locate(double lng, double lat, String city) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so a location request in the app does not stop at
        // a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        // The fix becomes the GPS provider's last known location, which is what
        // getLastKnownLocation returns until a new fix is simulated.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // The shadow geocoder answers every getFromLocation with this one address, whatever
        // coordinates are asked, so the city follows the argument and not the position.
        shadowOf(LocationClient.getInstance().getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** Clicks the home screen's tab at index (0 home, 1 nearby, 2 food, 3 mine). */
    protected void openTab(Activity home, int index) {
        // The tab is the TabWidget's child at index; if the decor view holds no TabWidget, find
        // returns null and getChildAt throws a NullPointerException.
        click(((ViewGroup) find(home.getWindow().getDecorView(), TabWidget.class)).getChildAt(index));
    }

    /** The items of the list's own adapter (headers and footers left out). */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(PullToRefreshListView ptr) {
        ListAdapter a = ptr.getRefreshableView().getAdapter();
        // With headers or footers the ListView's adapter is a HeaderViewListAdapter around the
        // list's own; unwrapping it makes index 0 the first real item.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<T> out = new ArrayList<>();
        // A null adapter ends the loop at once and gives an empty list, so waitFor conditions can
        // poll before the adapter is set. The unchecked cast only fails where the caller uses an
        // element as the wrong type.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add((T) a.getItem(i));
        return out;
    }

    /** The view the list's adapter makes for item i. */
    protected static View rowView(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        // ListView positions count header views first, so with one header, item 0 is asked for at
        // position 1. The null convertView makes getView build a new, unattached view.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message (error or empty) a ProgressLayout shows, or null while it shows none. */
    protected static String shown(View progressLayout) {
        TextView message = progressLayout.findViewById(cn.com.dk.frame.R.id.tvError);
        // isShown also needs every ancestor to be visible, so a message inside a hidden
        // ProgressLayout reads as null.
        return progressLayout.isShown() && message.isShown() ? message.getText().toString() : null;
    }

    /** Pulls the list down from its top as a finger does, and lets go. */
    protected void pullDown(PullToRefreshListView ptr) {
        scroll(ptr.getRefreshableView(), -1);
        // The drag starts at 10% of the height and moves down, so the gesture begins inside the
        // list near its top.
        drag(ptr, 1, 0.1f);
    }

    /** Scrolls the list to its end, pulls it up as a finger does, and lets go. */
    protected void pullUp(PullToRefreshListView ptr) {
        scroll(ptr.getRefreshableView(), 1);
        // The drag starts at 90% of the height and moves up, near the list's bottom edge.
        drag(ptr, -1, 0.9f);
    }

    /** Scrolls the list to its end (1) or its top (-1), as far as a finger's flings take it. */
    private void scroll(ListView list, int direction) {
        // Out of touch mode a list keeps its selected row in view, so a row at that end is selected first
        list.setSelection(direction > 0 ? list.getCount() - list.getFooterViewsCount() - 1 : list.getHeaderViewsCount());
        // The selection and the list's height take effect only after a layout pass; before it,
        // getHeight is 0 and scrollListBy would move nothing.
        layout();
        // Each step scrolls half the visible height (400 px for an 800 px list). The 50-step cap
        // ends the loop even if canScrollList never turns false.
        for (int i = 0; i < 50 && list.canScrollList(direction); i++) list.scrollListBy(direction * list.getHeight() / 2);
    }

    /** Lets the next frames come, so that views lay out what changed. */
    protected void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Sends one gesture with a shared down time t: a down at the horizontal middle and at from
     * times the height, ten moves 30 px apart every 10 ms, and an up 300 px away at t + 120. On a
     * 1000 px view with from 0.1 this is a down at y = 100, moves to 130 through 400, and an up at
     * 400.
     */
    private void drag(View v, int direction, float from) {
        float x = v.getWidth() / 2f, y = v.getHeight() * from;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * i * 30, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + direction * 300, 0));
        // idle() runs after the release, so work the gesture posted has run before the caller
        // starts waiting.
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        // The search is pre-order: root first, then each child subtree in order. It returns the
        // first match or null.
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
