/*
 * Changes the logged-in user's face, nickname and birthday through the personal info screen and
 * its sub-screens. It then syncs with the server and reopens the screen to see that the values
 * were kept. The second test drives the date picker's year, month and day wheels. It checks that
 * the day list follows the month and leap years and that every wheel stays within range. drag
 * moves a wheel by a number of items, and item 0 of the year wheel is the current year.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dk.life.module.common.activity.LifeUploadActivity;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;

import java.util.Calendar;

import cn.com.dk.date.activity.DKYmdPickerActivity;
import cn.com.dk.views.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LifePersonalnfoActivityTest extends MineTestCase {
    /**
     * The wheel ids come from the picker library's own resources.
     */
    private static final int Y = cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_year;
    private static final int M = cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_month;
    private static final int D = cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_day;

    @Test
    public void faceNicknameAndBirthdayKeptAndShownAgain() throws Exception {
        login();
        Activity info = start(LifePersonalnfoActivity.class, new Intent()).get();
        // These are the values of the account that login() sets up.
        assertEquals("体验用户", text(info, R.id.mine_personal_nickname_date));
        assertEquals("1990-01-01", text(info, R.id.mine_personal_birthday_date));

        click(info.findViewById(R.id.mine_personal_info_head));      // face: upload, then updateFaceUrl
        pickPhoto(follow(info, LifeUploadActivity.class));

        click(info.findViewById(R.id.mine_personal_nickname_ly));
        Activity nick = follow(info, LifeMdyNicknameActivity.class);
        EditText edit = nick.findViewById(R.id.mdy_nickname_edit);
        assertFalse(nick.findViewById(R.id.mdy_nickname_btn).isEnabled());     // empty or one letter: refused
        edit.setText("张");
        assertFalse(nick.findViewById(R.id.mdy_nickname_btn).isEnabled());
        edit.setText("一二三四五六七八九十甲乙");
        assertEquals("一二三四五六七八九十", edit.getText().toString());        // cut to ten
        edit.setText("新昵称");
        click(nick.findViewById(R.id.mdy_nickname_btn));
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("新昵称", text(info, R.id.mine_personal_nickname_date));

        click(info.findViewById(R.id.mine_personal_birthday_ly));    // two years back, 3rd month, 5th day
        Activity ymd = follow(info, DKYmdPickerActivity.class);
        // Starting from 1990-01-01, year index +2 gives 1988, month +2 gives March and day +4
        // gives the 5th.
        drag(ymd.findViewById(Y), 2);
        drag(ymd.findViewById(M), 2);
        drag(ymd.findViewById(D), 4);
        click(ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_btn_sure));
        // Right after saving, the label shows the month and day unpadded; after reopening it reads
        // 1988-03-05.
        waitFor("birthday saved", () -> "1988-3-5".equals(text(info, R.id.mine_personal_birthday_date)));

        // There is no callback, so the test polls the cached UserInfo until the server's face URL
        // arrives.
        LifeUserManager.getInstance().reqUserInfo(context(), null);  // the app's sync with the server
        UserInfo user = LifeUserManager.getInstance().getUserInfo(context());
        waitFor("synced", () -> user.getFaceUrl() != null && user.getFaceUrl().contains("/files/upload/"));
        Activity again = start(LifePersonalnfoActivity.class, new Intent()).get();
        assertEquals("新昵称", text(again, R.id.mine_personal_nickname_date));
        assertEquals("1988-03-05", text(again, R.id.mine_personal_birthday_date));
    }

    @Test
    public void birthdayWheelsStayWithinRealDates() {
        login();                                                     // born 1990-01-01
        Activity info = start(LifePersonalnfoActivity.class, new Intent()).get();
        click(info.findViewById(R.id.mine_personal_birthday_ly));
        Activity ymd = follow(info, DKYmdPickerActivity.class);
        WheelView year = ymd.findViewById(Y), month = ymd.findViewById(M), day = ymd.findViewById(D);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // There is one item per year from this year down to 1951, so thisYear - 1950 items, with
        // 1990 at index thisYear - 1990.
        assertEquals(thisYear - 1950, year.getChildCount());          // this year back to 1951
        assertEquals(thisYear - 1990, year.getCurrentItem());

        drag(day, 30);                                                // the 31st
        // 1990 is not a leap year, so February gets 28 days, and a day past its end resets to
        // index 0.
        drag(month, 1);                                               // February: the 31st drops to the 1st
        assertEquals(28, day.getChildCount());
        assertEquals(0, day.getCurrentItem());
        drag(year, -2);                                               // 1992, a leap year
        // Leaving February and coming back makes the day wheel rebuild for 1992.
        drag(month, -1);
        drag(month, 1);
        assertEquals(29, day.getChildCount());
        drag(day, 28);                                                // the 29th
        // 1991 has no 29th, so the day clamps to index 27, the 28th.
        drag(year, 1);                                                // 1991: the 29th drops to the 28th
        assertEquals(28, day.getChildCount());
        assertEquals(27, day.getCurrentItem());

        // Over-long drags stop at the ends; at index 0 the month wheel lists only the months up to
        // the current one.
        drag(year, -200);                                             // past the top: this year, its months so far
        assertEquals(0, year.getCurrentItem());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, month.getChildCount());
        drag(year, 500);                                              // past the bottom: 1951
        assertEquals(thisYear - 1951, year.getCurrentItem());
        // childCount is one past the last index, so setCurrentItem leaves the selection as it was.
        year.setCurrentItem(year.getChildCount());                    // out of range: ignored
        assertEquals(thisYear - 1951, year.getCurrentItem());
    }
}
