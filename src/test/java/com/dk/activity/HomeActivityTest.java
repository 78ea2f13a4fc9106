package com.dk.activity;

import com.dk.life.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class HomeActivityTest extends AppTestCase {
    @Test
    public void startsFromTheLauncher() {
        HomeActivity home = (HomeActivity) launchApp().get();
        waitFor("tabs", () -> home.findViewById(cn.com.dk.life.R.id.frame_container) != null);
        assertNotNull(home);
    }
}
