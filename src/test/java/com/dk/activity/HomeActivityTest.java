/*
 * Robolectric tests of HomeActivity's tab bar and Back handling, run through a full app launch.
 * Tab fragments are looked up by tags that are their tab index as a string. assertSelected checks
 * that exactly one tab label is selected. The Back test depends on real time and sleeps past the
 * three-second window between presses.
 */
package com.dk.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dk.communal.TabManager;
import com.dk.communal.tab.TabWidget;
import com.dk.life.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.dk.life.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home screen's tabs and its press-Back-twice exit. */
public class HomeActivityTest extends AppTestCase {

    @Test
    public void tappingATabShowsItsFragmentAndKeepsTheOthers() {
        HomeActivity home = (HomeActivity) launchApp().get();
        TabWidget bar = LaunchTest.findTabWidget(home.getWindow().getDecorView());
        FragmentManager fm = home.getSupportFragmentManager();
        // Fragment tags are the tab index as a string, and tab 0 already exists right after
        // launch.
        Fragment homeTab = fm.findFragmentByTag("0");
        assertEquals("[Home, Nearby, Food, Mine]", LaunchTest.texts(bar).toString());

        click(bar.getChildAt(1));
        Fragment nearby = fm.findFragmentByTag("1");
        assertEquals("com.dk.life.module.by.fragment.ByFragment", nearby.getClass().getName());
        assertTrue(nearby.isVisible());
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(homeTab.isHidden());
        assertSelected(bar, 1);

        // back to a tab made before: the same fragment is shown again, not a new one
        click(bar.getChildAt(0));
        assertSame(homeTab, fm.findFragmentByTag("0"));
        assertTrue(homeTab.isVisible());
        assertTrue(nearby.isHidden());
        // After the return to an earlier tab, TabManager's singleton reports that a switch took
        // place.
        assertTrue(TabManager.getInstance().isSwitchTab());
        assertSelected(bar, 0);
        // Only the two visited tabs have fragments, so tabs that were never opened are not made in
        // advance.
        assertEquals(2, fm.getFragments().size());
    }

    @Test
    public void homeExtrasTypeOpensTheGivenTab() {
        // HOME_EXTRAS_TYPE 3 selects tab index 3, the Mine tab, at start.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("cn.com.dk.life", HomeActivity.class.getName())
                .putExtra("HOME_EXTRAS_TYPE", 3);
        HomeActivity home = start(HomeActivity.class, intent).get();
        TabWidget bar = LaunchTest.findTabWidget(home.getWindow().getDecorView());
        assertEquals("com.dk.life.module.mine.fragment.MineFragment",
                home.getSupportFragmentManager().findFragmentByTag("3").getClass().getName());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        // Tab 0 is still created, and it is hidden once tab 3 is shown.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertSelected(bar, 3);

        // an id no tab has leaves the first tab shown
        home = start(HomeActivity.class, intent.putExtra("HOME_EXTRAS_TYPE", 7)).get();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        // With an unknown id, only tab 0's fragment is made.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backAsksOnceAndASecondBackWithinThreeSecondsLeaves() throws Exception {
        HomeActivity home = (HomeActivity) launchApp().get();
        // The expected toast is the repress string followed by the app name.
        String ask = home.getString(R.string.repress_exit) + home.getString(R.string.life_app_name);

        // onKeyDown returns true, so the first Back press is consumed and the activity stays open.
        assertTrue(back(home));
        assertEquals(ask, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // after 3 s the window has closed: Back asks again
        Thread.sleep(3300);
        // Cleared so that the next check sees only the toast from the next press.
        ShadowToast.reset();
        back(home);
        assertEquals(ask, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // A second press inside the three-second window finishes the activity.
        back(home);
        assertTrue(home.isFinishing());
    }

    private boolean back(HomeActivity home) {
        // Calls onKeyDown directly and then runs the looper, so any work the handler posted runs
        // before the caller checks the result.
        boolean handled = home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return handled;
    }

    private static void assertSelected(TabWidget bar, int tab) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every tab is checked and its index is named in the message, so a second selected tab
            // also fails the test.
            assertEquals("tab " + i, i == tab, bar.getChildAt(i).findViewById(R.id.tvTab).isSelected());
        }
    }
}
