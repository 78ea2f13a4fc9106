/*
 * Opens the service centre from the mine tab without logging in and checks that each phone row
 * starts an ACTION_DIAL intent with its tel: URI. Robolectric only records the started intent, so
 * no dialer runs.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;

import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LifeServiceCenterActivityTest extends MineTestCase {

    @Test
    public void numbersOpenTheDialer() {
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_service_center_ly));
        Activity service = follow(home, LifeServiceCenterActivity.class);
        click(service.findViewById(R.id.service_center_tel_400_ly));
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075512345678", dial.getDataString());
        // Each click queues one more started intent, and getNextStartedActivity reads them in
        // order.
        click(service.findViewById(R.id.service_center_tel_ly));
        assertEquals("tel:10012345678", shadowOf(service).getNextStartedActivity().getDataString());
    }
}
