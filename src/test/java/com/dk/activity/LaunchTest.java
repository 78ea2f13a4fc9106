/*
 * Launches the app, waits for the home tab's list, checks the tab bar and prints to standard
 * output the tab labels, the city title, the function texts, up to three data rows and any open
 * dialog. findTabWidget and texts are recursive view-tree helpers that other tests reuse: the
 * first finds the first TabWidget depth-first, and the second gathers the visible non-empty texts
 * in layout order.
 */
package com.dk.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.communal.tab.TabWidget;
import com.dk.life.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.dk.life.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: starts the app from its launcher intent against the server
 * stand-in and prints what the home screen shows.
 */
public class LaunchTest extends AppTestCase {

    @Test
    public void launcherOpensTheHomeScreen() {
        HomeActivity home = (HomeActivity) launchApp().get();
        View homeTab = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        // The wait ends only when the likes tip view becomes visible, which the test uses as the
        // sign that the home list has loaded.
        waitFor("the home tab's list", () -> homeTab.findViewById(R.id.life_likes_tip_ly).getVisibility() == View.VISIBLE);

        TabWidget bar = findTabWidget(home.getWindow().getDecorView());
        assertEquals(4, bar.getChildCount());
        assertTrue(bar.getChildAt(0).findViewById(R.id.tvTab).isSelected());

        System.out.println("=== Home screen of " + home.getApplication().getClass().getName());
        System.out.println("Tabs: " + texts(bar) + "  (selected: "
                + ((TextView) bar.getChildAt(0).findViewById(R.id.tvTab)).getText() + ")");
        System.out.println("Title bar: city=" + text(home, R.id.home_title_address));
        ListView list = ((PullToRefreshListView) homeTab.findViewById(R.id.home_pulllist)).getRefreshableView();
        System.out.println("Functions: " + texts(homeTab.findViewById(R.id.home_func_content)));
        // Rows start after the header views and stop after three data rows or at the adapter's
        // end; for example, 2 headers and 10 items print positions 2 to 4.
        for (int i = list.getHeaderViewsCount(); i < Math.min(list.getAdapter().getCount(), list.getHeaderViewsCount() + 3); i++) {
            System.out.println("Row: " + texts(list.getAdapter().getView(i, null, list)));
        }
        // Prints only the latest dialog, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    public static TabWidget findTabWidget(View v) {
        // Depth-first in child order, so the first match wins; null means there is no TabWidget
        // under v.
        if (v instanceof TabWidget) return (TabWidget) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TabWidget found = findTabWidget(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under v, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing below it is gathered.
        if (v.getVisibility() != View.VISIBLE) return out;
        // A TextView with empty text adds nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
