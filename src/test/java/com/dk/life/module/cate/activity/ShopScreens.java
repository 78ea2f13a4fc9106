/*
 * Shared base for the shop and goods tests, built on AppTestCase's launch, click and wait helpers.
 * openShop goes from the launched home screen to the food tab and finds the named shop's row. It
 * then replays the Intent that the tap recorded as a controlled LifeCateDetailsActivity, keeping
 * the controller in shopController for subclasses. The static helpers search view trees, read
 * adapters behind their header wrapper and read Robolectric shadows. pullUp imitates a finger
 * drag. serverFavourites turns a LifeApi callback into a blocking read by waiting on a flag.
 */
package com.dk.life.module.cate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.activity.HomeActivity;
import com.dk.communal.tab.TabWidget;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.AppTestCase;
import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifeFavoriteListItemBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.RspFavoritesBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.login.model.LoginModelImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shop and goods tests: reaching a shop from the food tab's list, logging in. */
public abstract class ShopScreens extends AppTestCase {
    /** The shop page openShop opened. */
    protected ActivityController<LifeCateDetailsActivity> shopController;

    /** Launches the app, opens the food tab and taps the named shop's row; the shop page with its goods loaded. */
    protected LifeCateDetailsActivity openShop(String name) {
        HomeActivity home = (HomeActivity) launchApp().get();
        // Finds the TabWidget by type anywhere under the decor view and taps its third child.
        click(find(home.getWindow().getDecorView(), TabWidget.class).getChildAt(2));
        ListView list = listOf(home, R.id.life_list_header_gv_plsit);
        // The adapter's count includes the pull list's header and footer rows, so the count must
        // exceed 2 before the scan.
        waitFor("shop rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            // The instanceof check skips entries that are not shops, such as header rows.
            if (item instanceof LifeListItemBean && name.equals(((LifeListItemBean) item).getName())) {
                click(a.getView(i, null, list));
                // Under Robolectric the tap only records the Intent. It is re-sent with an
                // explicit class name so start() can build and drive the shop activity itself.
                Intent sent = nextStarted(home);
                shopController = start(LifeCateDetailsActivity.class, sent.setClassName(home, LifeCateDetailsActivity.class.getName()));
                LifeCateDetailsActivity shop = shopController.get();
                // Two children in the content layout is the sign that the goods have loaded.
                waitFor("goods", () -> ((ViewGroup) shop.findViewById(R.id.life_details_pag_content_ly)).getChildCount() == 2);
                return shop;
            }
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("no row for " + name);
        return null;
    }

    /** Logs the seeded account in through the app's login model. */
    protected void login() {
        // Uses the seeded account. The trailing arguments are passed as null, so success is seen
        // only through the wait below.
        new LoginModelImpl().loginWithTel(RuntimeEnvironment.getApplication(), "13800000000", "123456", 0, null, null, null);
        waitFor("login", () -> LifeUserManager.getInstance().isLogin(RuntimeEnvironment.getApplication()));
    }

    protected static ListView listOf(Activity a, int pullListId) {
        // Unwraps the ListView inside PullToRefreshListView; if the id names another kind of view,
        // the cast throws.
        return ((PullToRefreshListView) a.findViewById(pullListId)).getRefreshableView();
    }

    /** Items of a pull list's own adapter (without header and footer rows). */
    protected static int items(ListView list) {
        // Relies on the list having header or footer rows, because ListView wraps its adapter in
        // HeaderViewListAdapter only then; otherwise the cast throws.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The view of the given type under v whose text (if any) is the given one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type, String... withText) {
        // Depth-first and pre-order: a node is tested before its children, so the first match in
        // layout order wins. With text given, only TextViews whose text equals withText[0] match,
        // and any further strings are ignored.
        if (type.isInstance(v) && (withText.length == 0
                || (v instanceof TextView && withText[0].contentEquals(((TextView) v).getText())))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, withText);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row (under root) that shows the given text, e.g. a goods name. */
    protected static View rowOf(View root, int rowId, String text) {
        // Finds the label, then climbs its parents until one has rowId. If no label exists, the
        // loop never runs and the test fails.
        View label = find(root, TextView.class, text);
        for (View v = label; v != null; v = (View) v.getParent()) {
            if (v.getId() == rowId) return v;
        }
        fail("no row with " + text);
        return null;
    }

    /** Drags the pull list up past its end and lets go, as a finger does to load the next page. */
    protected void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls half a list height at a time, at most 100 steps, until the last row is visible,
        // so the drag starts at the end of the list.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom centre. Ten moves of 60 px carry the finger 600 px up over
        // 100 ms, and the up event lands there 200 ms after the down.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
        idle();
    }

    /** Names of the logged-in user's favourites, as the server lists them. */
    protected List<String> serverFavourites() {
        List<String> names = new ArrayList<>();
        // A one-element array, because the anonymous callback cannot assign a captured local.
        boolean[] done = {false};
        LifeApi.getInstance().getFavoritesList(RuntimeEnvironment.getApplication(), new JsonCallback<RspFavoritesBean>() {
            public void onSuccess(int statusCode, RspFavoritesBean rsp) {
                for (LifeFavoriteListItemBean f : rsp.getList()) names.add(f.getName());
                done[0] = true;
            }
            public void onFailure(int httpCode, int statusCode, RspFavoritesBean rsp, String msg) {
                throw new AssertionError(msg);
            }
            public void onFinishOff() {
            }
        });
        waitFor("favourites", () -> done[0]);
        return names;
    }

    protected static int iconOf(ImageView icon) {
        // Gives the resource id the icon's background was created from, so tests can compare icons
        // by resource.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    protected static Intent nextStarted(Activity a) {
        // Takes the next recorded Intent from the shadow's queue, so a second call sees the one
        // after it.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) fail("nothing started from " + a);
        return next;
    }
}
