/*
 * Sends a suggestion from the about screen with text and one uploaded photo, checks when the
 * submit button is enabled, and reads what the stub server stored. Submit stays disabled with no
 * text or a single letter, and becomes enabled once the text is longer.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dk.life.module.common.activity.LifeUploadActivity;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;

import java.util.List;

import life.stub.LifeStubServer;

import static org.junit.Assert.*;

public class LifeSuggestActivityTest extends MineTestCase {

    @Test
    public void textAndPhotoStored() throws Exception {
        login();
        Activity about = start(LifeAboutActivity.class, new Intent()).get();
        click(about.findViewById(R.id.life_about_suggest));
        Activity suggest = follow(about, LifeSuggestActivity.class);
        EditText edit = suggest.findViewById(R.id.life_suggest_edit);
        assertFalse(suggest.findViewById(R.id.life_suggest_submit_btn).isEnabled());   // no text, no photo
        edit.setText("a");
        assertFalse(suggest.findViewById(R.id.life_suggest_submit_btn).isEnabled());
        edit.setText("希望多些夜宵店");
        assertTrue(suggest.findViewById(R.id.life_suggest_submit_btn).isEnabled());

        GridView grid = suggest.findViewById(R.id.life_suggest_gridview);             // a photo via the add slot
        // Cell 0 of the grid holds the add slot; a new row view is built to reach its clickable
        // layout.
        click(grid.getAdapter().getView(0, null, grid).findViewById(com.dk.life.module.common.R.id.life_sendcritique_gv_no_sel_ly));
        pickPhoto(follow(suggest, LifeUploadActivity.class));
        // After the upload the grid holds two cells.
        assertEquals(2, grid.getAdapter().getCount());

        click(suggest.findViewById(R.id.life_suggest_submit_btn));
        waitFor("sent", suggest::isFinishing);
        // The stored suggestion keeps the text and an image list that points at the uploaded file.
        List<JSONObject> stored = LifeStubServer.suggestions();
        assertEquals("希望多些夜宵店", stored.get(0).getString("content"));
        assertTrue(stored.get(0).getString("imgs").contains("/files/upload/"));
    }
}
