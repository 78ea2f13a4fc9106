package cn.com.dk.city.citypicker;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.activity.HomeActivity;
import com.dk.communal.utils.view.SideLetterBar;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.LifeLocationManager;
import com.dk.life.module.common.LifeLocationManagerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.life.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, opened from the Nearby tab's city title; the picked city comes back there. */
public class DKCityPickerActivityTest extends AppTestCase {
    private HomeActivity home;

    private DKCityPickerActivity openPicker() {
        home = (HomeActivity) launchApp().get();
        click(com.dk.activity.LaunchTest.findTabWidget(home.getWindow().getDecorView()).getChildAt(1));
        click(home.findViewById(R.id.by_title_address));
        return follow(home, DKCityPickerActivity.class);
    }

    private String callerCity() {
        idle();
        return text(home, R.id.by_title_address);
    }

    /** The list's row at position, scrolled into view when needed. */
    private View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listHotCitiesAndLetterBarPickACity() {
        DKCityPickerActivity picker = openPicker();
        ListView list = picker.findViewById(R.id.listview_all_city);
        // the located row, the hot cities, then every city of the area data sorted by pinyin
        assertEquals(7, list.getAdapter().getCount());
        // touching "B" on the letter bar brings Beijing's row up
        SideLetterBar bar = picker.findViewById(R.id.side_letter_bar);
        float y = bar.getHeight() * (3.5f / 28);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("B", text(picker, R.id.tv_letter_overlay));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        idle();
        assertEquals(View.GONE, picker.findViewById(R.id.tv_letter_overlay).getVisibility());
        assertEquals(2, list.getFirstVisiblePosition());

        TextView shanghai = row(list, 5).findViewById(R.id.tv_item_city_listview_name);
        assertEquals("上海市", shanghai.getText().toString());
        assertEquals("S", ((TextView) row(list, 5).findViewById(R.id.tv_item_city_listview_letter)).getText().toString());
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.tv_item_city_listview_letter).getVisibility());

        GridView hot = row(list, 1).findViewById(R.id.gridview_hot_city);
        assertEquals(9, hot.getAdapter().getCount());
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals("广州", callerCity());

        click(home.findViewById(R.id.by_title_address));
        picker = follow(home, DKCityPickerActivity.class);
        list = picker.findViewById(R.id.listview_all_city);
        row(list, 5).findViewById(R.id.tv_item_city_listview_name).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("上海市", callerCity());
    }

    @Test
    public void searchFindsByNameOrPinyin() {
        DKCityPickerActivity picker = openPicker();
        TextView search = picker.findViewById(R.id.et_search);
        ListView results = picker.findViewById(R.id.listview_search_result);

        search.setText("xyz");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        search.setText("深");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        search.setText("sh");
        idle();
        assertEquals(2, results.getAdapter().getCount());

        click(picker.findViewById(R.id.iv_search_clear));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.iv_search_clear).getVisibility());

        search.setText("hang");
        idle();
        results.performItemClick(row(results, 0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("杭州市", callerCity());
    }

    @Test
    public void locatedCityAfterARetryIsPicked() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DKCityPickerActivity picker = openPicker();
        waitFor("the failed location", () -> LifeLocationManager.getInstance().getStatus() != 1);
        ListView list = picker.findViewById(R.id.listview_all_city);
        TextView located = row(list, 0).findViewById(R.id.tv_located_city);
        assertEquals(picker.getString(R.string.located_failed), located.getText().toString());

        // the device finds its position now; "retry" locates again
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LifeLocationManagerTest.placeDevice();
        row(list, 0).findViewById(R.id.layout_locate).performClick();
        assertEquals(picker.getString(R.string.locating),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_located_city)).getText().toString());
        try { waitFor("x", () -> LifeLocationManager.getInstance().getStatus() == 3); } catch (AssertionError e) { System.out.println("DEBUG st=" + LifeLocationManager.getInstance().getStatus() + " last=" + lm.getLastKnownLocation("gps") + " en=" + lm.isProviderEnabled("gps") + " net=" + lm.getLastKnownLocation("network") + " perm=" + RuntimeEnvironment.getApplication().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")); }
        waitFor("the located city", () -> "北京".equals(
                ((TextView) row(list, 0).findViewById(R.id.tv_located_city)).getText().toString()));
        assertFalse(picker.isFinishing());

        row(list, 0).findViewById(R.id.layout_locate).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("北京", callerCity());
    }
}
