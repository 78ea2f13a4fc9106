/*
 * Robolectric tests that drive the city picker through the running app. openPicker launches the
 * home screen once per test, taps a city title and follows the started activity. Each test then
 * picks a city from a list row, from the hot-city grid, from a search result or from the located
 * city, and checks that the calling title shows it. The title field must be set before the first
 * openPicker, because the tab switch happens only on that first launch. row() scrolls the list so
 * that a position has a child view before anything is looked up in it.
 */
package cn.com.dk.city.citypicker;

import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.activity.HomeActivity;
import com.dk.activity.LaunchTest;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.LifeLocationManager;
import com.dk.life.module.common.LifeLocationManagerTest;
import com.dk.life.module.common.cache.CommonCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dk.life.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, opened from the Nearby (or Home) tab's city title; the picked city comes back there. */
public class DKCityPickerActivityTest extends AppTestCase {
    /**
     * Launched by the first openPicker call and reused by every later call in the same test.
     */
    private HomeActivity home;
    /**
     * Id of the title view that opens the picker and then shows the picked city; the default is
     * the Nearby tab's title.
     */
    private int title = R.id.by_title_address;

    private DKCityPickerActivity openPicker() {
        if (home == null) {
            home = (HomeActivity) launchApp().get();
            // The Nearby title lives on tab 1, so the test switches tabs only for that id; the
            // Home title is already on the tab shown at launch.
            if (title == R.id.by_title_address)
                click(LaunchTest.findTabWidget(home.getWindow().getDecorView()).getChildAt(1));
        }
        click(home.findViewById(title));
        // A second call reuses the same home screen but returns a new picker, because follow
        // starts whatever activity the click launched.
        return follow(home, DKCityPickerActivity.class);
    }

    private String callerCity() {
        // Runs the looper so the finished picker's result reaches the home screen before the title
        // is read.
        idle();
        return text(home, title);
    }

    /** The list's row at position, scrolled into view when needed. */
    private View row(ListView list, int position) {
        // Only rows between the first and the last visible position exist as child views; for any
        // other position, setSelection scrolls the list and idle lets layout run.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        // Children are indexed from the first visible row: position 5 with first visible position
        // 2 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void touch(View v, int action, float y) {
        // Sends the touch at x = 5 inside the view at the given y, with downTime 0, the current
        // uptime as the event time and metaState 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void listLetterBarAndHotCities() {
        DKCityPickerActivity picker = openPicker();
        ListView list = picker.findViewById(R.id.listview_all_city);
        // the located row, the hot cities, then the area data's cities sorted by pinyin
        assertEquals(7, list.getAdapter().getCount());
        // touching "B" (4th of 28 slots) on the letter bar brings Beijing's row up
        View bar = picker.findViewById(R.id.side_letter_bar);
        // The bar is treated as 28 equal slots, and y = height * 3.5 / 28 lands in the middle of
        // slot index 3; for a 280 px bar that gives y = 35.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 3.5f / 28);
        assertEquals("B", text(picker, R.id.tv_letter_overlay));
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 3.5f / 28);
        idle();
        // The overlay letter is hidden again once the finger lifts.
        assertEquals(View.GONE, picker.findViewById(R.id.tv_letter_overlay).getVisibility());
        // Beijing's row sits at position 2, right after the located row (0) and the hot-city row
        // (1).
        assertEquals(2, list.getFirstVisiblePosition());

        // Position 5 is the first city under S, so its row shows the letter header.
        assertEquals("S", ((TextView) row(list, 5).findViewById(R.id.tv_item_city_listview_letter)).getText().toString());
        TextView shanghai = row(list, 5).findViewById(R.id.tv_item_city_listview_name);
        assertEquals("上海市", shanghai.getText().toString());
        shanghai.performClick();
        // Tapping a city name finishes the picker at once.
        assertTrue(picker.isFinishing());
        assertEquals("上海市", callerCity());

        picker = openPicker();
        list = picker.findViewById(R.id.listview_all_city);
        // Position 1 is a single row that holds the whole hot-city grid.
        GridView hot = row(list, 1).findViewById(R.id.gridview_hot_city);
        assertEquals(9, hot.getAdapter().getCount());
        // Clicks the third hot city (index 2); its name comes back without the 市 suffix that the
        // list rows carry.
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals("广州", callerCity());
    }

    @Test
    public void searchFindsByNameOrPinyin() {
        title = R.id.home_title_address; // opened from the Home tab's city
        DKCityPickerActivity picker = openPicker();
        TextView search = picker.findViewById(R.id.et_search);
        ListView results = picker.findViewById(R.id.listview_search_result);
        // A query that matches nothing shows the empty view.
        search.setText("xyz");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        // the list's header rows are no cities
        search.setText("热");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        // The pinyin prefix sh matches two cities, so the empty view is hidden.
        search.setText("sh");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, results.getAdapter().getCount());

        // The clear button empties the query and hides the results list.
        click(picker.findViewById(R.id.iv_search_clear));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, results.getVisibility());

        search.setText("杭");
        // Lets the results list lay out so that child 0 exists before the click.
        idle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("杭州市", callerCity());
    }

    @Test
    public void failedLocationThenRetryOffersTheLocatedCity() {
        // Both providers of the shadow LocationManager are turned off, so the picker's location
        // attempt has no source.
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DKCityPickerActivity picker = openPicker();
        // no provider: a toast, nothing kept
        assertTrue(ShadowToast.showedToast("定位失败！请检查应用的定位权限是否打开或是否有可用网络"));
        // A failed attempt leaves no location in the cache.
        assertNull(CommonCache.getInstance().getLocation(home));
        ListView list = picker.findViewById(R.id.listview_all_city);
        assertEquals(picker.getString(R.string.located_failed),
                ((TextView) row(list, 0).findViewById(R.id.tv_located_city)).getText().toString());

        // the device has a position now; "retry" locates again
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, LifeLocationManagerTest.placeDevice());
        // While no city is known, tapping the located row starts a new location attempt instead of
        // picking a city.
        row(list, 0).findViewById(R.id.layout_locate).performClick();
        // getView with a null convertView builds row 0 fresh from the adapter's state right after
        // the click, before any layout pass.
        assertEquals(picker.getString(R.string.locating),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_located_city)).getText().toString());
        // Polls on the main looper, where the location answer is delivered.
        waitFor("the located city", () -> "北京".equals(
                ((TextView) row(list, 0).findViewById(R.id.tv_located_city)).getText().toString()));
        // After this retry the test expects LifeLocationManager to report status 3.
        assertEquals(3, LifeLocationManager.getInstance().getStatus());
        assertFalse(picker.isFinishing());

        // Now that a city is located, the same tap picks it and finishes the picker.
        row(list, 0).findViewById(R.id.layout_locate).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("北京", callerCity());
    }
}
