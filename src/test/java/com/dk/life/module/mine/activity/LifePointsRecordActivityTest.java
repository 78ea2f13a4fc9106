/*
 * Creates points records by paying for ten tickets and redeeming them through LifeApi.scanQrCode.
 * It then opens the points record list from the wallet screen and pages through it with pull-up
 * loads. The first page has ten rows, the next load adds the eleventh, and a further pull shows an
 * end toast with no new rows.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.widget.ListView;

import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class LifePointsRecordActivityTest extends MineTestCase {

    @Test
    public void pagesThroughTheRecords() {
        login();
        for (int i = 0; i < 10; i++) {                               // ten tickets used: eleven records
            String code = paidTicket(5001);
            // The ticket code has two parts split at the first underscore, and scanQrCode takes
            // them as separate arguments.
            int at = code.indexOf('_');
            call(cb -> LifeApi.scanQrCode(context(), code.substring(0, at), code.substring(at + 1), cb));
        }
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_burse_ly));
        Activity burse = follow(home, LifeBurseActivity.class);
        // The wallet screen's right title button opens the points record screen.
        clickRight(burse);
        Activity points = follow(burse, LifePointsRecordActivity.class);
        PullToRefreshListView pull = points.findViewById(R.id.points_record_pulllist);
        ListView list = pull.getRefreshableView();
        waitFor("first page", () -> rows(list) == 10);
        pullUp(pull);
        waitFor("second page", () -> rows(list) == 11);
        pullUp(pull);
        // The third pull finds nothing more and shows life_load_end as a toast instead of adding
        // rows.
        waitFor("end", () -> points.getString(R.string.life_load_end).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));
    }
}
