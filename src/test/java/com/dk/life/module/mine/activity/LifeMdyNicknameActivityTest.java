package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LifeMdyNicknameActivityTest extends MineTestCase {

    @Test
    public void emptyLongOrForbiddenNamesRefused() {
        login();
        Activity nick = start(LifeMdyNicknameActivity.class, new Intent()).get();
        EditText edit = nick.findViewById(R.id.mdy_nickname_edit);
        assertFalse(nick.findViewById(R.id.mdy_nickname_btn).isEnabled());
        edit.setText("张");
        assertFalse(nick.findViewById(R.id.mdy_nickname_btn).isEnabled());
        edit.setText("一二三四五六七八九十甲乙");                      // cut to ten
        assertEquals("一二三四五六七八九十", edit.getText().toString());
        assertTrue(nick.findViewById(R.id.mdy_nickname_btn).isEnabled());

        edit.setText("我是客服");                                       // the server refuses it
        click(nick.findViewById(R.id.mdy_nickname_btn));
        waitFor("refused", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("1019"));
        assertFalse(nick.isFinishing());
        assertEquals("体验用户", LifeUserManager.getInstance().getNickname(nick));
    }
}
