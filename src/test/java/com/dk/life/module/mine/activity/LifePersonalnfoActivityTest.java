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


import cn.com.dk.date.activity.DKYmdPickerActivity;
import cn.com.dk.views.WheelView;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifePersonalnfoActivityTest extends MineTestCase {
    @Test
    public void faceNicknameAndBirthdayAreKeptAndShownAgain() throws Exception {
        login();
        Activity info = start(LifePersonalnfoActivity.class, new Intent()).get();
        assertEquals("体验用户", text(info, R.id.mine_personal_nickname_date));
        assertEquals("1990-01-01", text(info, R.id.mine_personal_birthday_date));

        // face: gallery pick, then the crop writes its file, then upload and updateFaceUrl
        click(info.findViewById(R.id.mine_personal_info_head));
        Activity upload = follow(info, LifeUploadActivity.class);
        pickPhoto(upload);
        assertTrue(upload.isFinishing());

        // nickname
        click(info.findViewById(R.id.mine_personal_nickname_ly));
        Activity nick = follow(info, LifeMdyNicknameActivity.class);
        ((EditText) nick.findViewById(R.id.mdy_nickname_edit)).setText("新昵称");
        click(nick.findViewById(R.id.mdy_nickname_btn));
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("新昵称", text(info, R.id.mine_personal_nickname_date));

        // birthday: two years back, month 3, day 5 on the wheels
        click(info.findViewById(R.id.mine_personal_birthday_ly));
        Activity ymd = follow(info, DKYmdPickerActivity.class);
        drag(ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_year), 2);
        drag(ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_month), 2);
        drag(ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_day), 4);
        click(ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_btn_sure));
        waitFor("birthday saved", () -> "1988-3-5".equals(text(info, R.id.mine_personal_birthday_date)));

        // the server keeps them: the app's user sync, then the screen opened again
        LifeUserManager.getInstance().reqUserInfo(context(), null);
        UserInfo user = LifeUserManager.getInstance().getUserInfo(context());
        waitFor("user synced", () -> user.getFaceUrl() != null && user.getFaceUrl().contains("/files/upload/"));
        Activity again = start(LifePersonalnfoActivity.class, new Intent()).get();
        assertEquals("新昵称", text(again, R.id.mine_personal_nickname_date));
        assertEquals("1988-03-05", text(again, R.id.mine_personal_birthday_date));
    }

    @Test
    public void birthdayWheelsStayWithinRealDates() {
        login();   // born 1990-01-01
        Activity info = start(LifePersonalnfoActivity.class, new Intent()).get();
        click(info.findViewById(R.id.mine_personal_birthday_ly));
        Activity ymd = follow(info, DKYmdPickerActivity.class);
        WheelView year = ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_year);
        WheelView month = ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_month);
        WheelView day = ymd.findViewById(cn.com.dk.city.citypicker.R.id.dk_ymd_dpicker_day);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear - 1950, year.getChildCount());          // this year back to 1951
        assertEquals(thisYear - 1990, year.getCurrentItem());

        drag(day, 30);                                                // the 31st
        drag(month, 1);                                               // February: 28 days, the 31st drops to the 1st
        assertEquals(28, day.getChildCount());
        assertEquals(0, day.getCurrentItem());
        drag(year, 2000 - 1990 - 2);                                  // towards 1992, a leap year, then February again
        drag(month, -1);
        drag(month, 1);
        assertEquals(29, day.getChildCount());

        drag(year, -200);                                             // past the top: this year, its months so far
        assertEquals(0, year.getCurrentItem());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, month.getChildCount());
        drag(year, 500);                                              // past the bottom: 1951
        assertEquals(thisYear - 1951, year.getCurrentItem());
        year.setCurrentItem(year.getChildCount());                    // out of range: ignored
        assertEquals(thisYear - 1951, year.getCurrentItem());
    }
}
