package com.dk.life.module.mine.fragment;

import android.app.Activity;

import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends MineTestCase {
    @Test
    public void headerShowsTheLoggedInUser() {
        login();
        Activity home = launchApp().get();
        openMineTab(home);
        waitFor("header", () -> home.findViewById(R.id.mine_login_txt) != null);
        assertEquals("体验用户", text(home, R.id.mine_login_txt));
        assertTrue(text(home, R.id.mine_login_sub_txt), text(home, R.id.mine_login_sub_txt).endsWith("10001"));
    }
}
