/*
 * Checks the frame that the base activity builds around each screen. The home screen gets a hidden
 * toolbar and no progress layout, and it reports loading through a loading dialog. The
 * system-message screen gets a visible, titled toolbar and a progress layout whose error state
 * hides the content.
 */
package com.dk.frame.base.activity;

import android.view.View;

import com.dk.activity.HomeActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.AppTestCase;
import com.dk.life.module.mine.activity.LifeSystemMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dk.life.R;
import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The frame the base activity builds from each screen's hooks: toolbar, progress layout, content. */
public class MWFrameBaseActivityTest extends AppTestCase {

    @Test
    public void homeHasNoToolbarAndLoadsThroughTheLoadingDialog() {
        // no server: the home tab's first request fails, and the frame reports it without a progress layout
        LifeStubServer.stop();
        HomeActivity home = (HomeActivity) launchApp().get();
        assertEquals(View.GONE, home.getToolBar().getVisibility());
        assertNull(home.getProgressLayout());
        // The toolbar and the content container's grandparent share one parent view.
        assertSame(home.getToolBar().getParent(), home.findViewById(R.id.frame_container).getParent().getParent());
        String failed = home.getString(R.string.life_load_err);
        waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // the loading dialog was shown, then taken down
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // LoadingDialog's static dialog field is null once the dialog has been taken down.
        assertNull(LoadingDialog.dialog);
    }

    @Test
    public void screensWithToolbarAndProgressLayout() {
        // the home screen's message button opens a screen titled through getToolbarTitle()
        HomeActivity home = (HomeActivity) launchApp().get();
        click(home.findViewById(R.id.home_title_msg_ly));
        LifeSystemMsgActivity msgs = follow(home, LifeSystemMsgActivity.class);
        assertEquals(View.VISIBLE, msgs.getToolBar().getVisibility());
        assertEquals(msgs.getString(R.string.life_system_msg_activity_title), text(msgs, R.id.tvToolBarTitle));
        ProgressLayout progress = msgs.getProgressLayout();
        // Child 1 of the progress layout holds the content that the screen supplied.
        View content = progress.getChildAt(1);
        assertTrue(isUnder(msgs.findViewById(R.id.system_msg_list), content));
        // logged out, the server refuses the messages: the progress layout shows its error, not the content
        waitFor("the refusal", () -> progress.getState() == ProgressLayout.State.ERROR);
        assertEquals(View.GONE, content.getVisibility());
        // The toolbar's left area works as back and finishes the screen.
        click(msgs.findViewById(R.id.rlToolBarLeft));
        assertTrue(msgs.isFinishing());

    }

    private static boolean isUnder(View v, View ancestor) {
        // Walks up the parents while they are Views; the root's parent is not a View, which ends
        // the loop.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }
}
