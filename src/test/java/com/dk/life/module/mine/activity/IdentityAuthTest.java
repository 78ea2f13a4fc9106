/*
 * Fills in the identity verification form with a name, an ID number, and a face and back photo,
 * each uploaded through the shared upload screen, then checks what follows the submission. The
 * first test reaches the form from the personal info screen and submits. It then confirms the
 * review state on that screen, again on a fresh launch, and in the record that
 * MineApi.getRealAuthInfo returns. The second test checks when submit becomes enabled, and that a
 * server rejection shows an error panel until the reload button brings back the filled form. Both
 * rely on photo() answering the picker and cropper intents itself through Robolectric shadows.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dk.life.module.common.activity.LifeUploadActivity;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeRealAuthBean;
import com.dk.life.module.mine.bean.RspRealAuthBean;
import com.dk.life.module.mine.network.MineApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdentityAuthTest extends MineTestCase {
    // a 1x1 PNG
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Eighteen characters long; the tests cut it to fourteen, or swap its last character, to make
     * invalid entries.
     */
    private static final String ID_NO = "440304199001011233"; // checksum right

    @Test
    public void identitySubmittedIsShownOnReopening() {
        login();
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_head_userinfo_ly));
        Activity info = follow(home, LifePersonalnfoActivity.class);
        click(info.findViewById(R.id.mine_personal_verily_ly));
        Activity auth = follow(info, LifeIdentityAuthActivity.class);
        waitFor("form", () -> shown(auth, R.id.life_indenauth_input_ly));

        type(auth, R.id.iden_auth_name_edit, "王小明");
        type(auth, R.id.iden_auth_number_edit, ID_NO);
        photo(auth, R.id.iden_auth_icon_face);
        photo(auth, R.id.iden_auth_icon_con);
        click(auth.findViewById(R.id.iden_auth_sumbit_btn));
        waitFor("under review", () -> shown(auth, R.id.life_indenauth_auting_ly));
        assertFalse(shown(auth, R.id.life_indenauth_input_ly));

        // A new instance has to read the review state back; nothing is carried over from the first
        // activity.
        Activity again = start(LifeIdentityAuthActivity.class, new Intent()).get();
        waitFor("under review again", () -> shown(again, R.id.life_indenauth_auting_ly));
        assertFalse(shown(again, R.id.life_indenauth_input_ly));
        // Reads the stored record straight from the API to confirm the server kept what was typed,
        // with its status asserted as 2.
        LifeRealAuthBean held = this.<RspRealAuthBean>call(cb -> MineApi.getRealAuthInfo(context(), cb)).getRealInfo();
        assertEquals(2, held.getRealStatus());
        assertEquals("王小明", held.getRealName());
        assertEquals(ID_NO, held.getIdentityCardNo());
        // Both photos must point at uploaded files, and at different ones.
        assertTrue(held.getIdentityCardFace().contains("/files/upload/"));
        assertTrue(held.getIdentityCardBack().contains("/files/upload/"));
        assertTrue(!held.getIdentityCardFace().equals(held.getIdentityCardBack()));
    }

    /** Submit waits for a name, a number and both photos; a rejected number shows the error, then the form again. */
    @Test
    public void incompleteOrWrongDetailsAreRefused() {
        login();
        Activity auth = start(LifeIdentityAuthActivity.class, new Intent()).get();
        waitFor("form", () -> shown(auth, R.id.life_indenauth_input_ly));
        View submit = auth.findViewById(R.id.iden_auth_sumbit_btn);
        type(auth, R.id.iden_auth_name_edit, "王小明");
        type(auth, R.id.iden_auth_number_edit, ID_NO);
        photo(auth, R.id.iden_auth_icon_face);
        assertFalse(submit.isEnabled());               // the back photo missing
        photo(auth, R.id.iden_auth_icon_con);
        assertTrue(submit.isEnabled());
        type(auth, R.id.iden_auth_name_edit, "王");
        assertFalse(submit.isEnabled());
        type(auth, R.id.iden_auth_name_edit, "王小明");
        // Fourteen of the eighteen characters keep submit disabled.
        type(auth, R.id.iden_auth_number_edit, ID_NO.substring(0, 14));
        assertFalse(submit.isEnabled());

        // a number whose checksum is wrong: the server rejects the details
        type(auth, R.id.iden_auth_number_edit, ID_NO.substring(0, 17) + "4");
        click(submit);
        waitFor("rejected", () -> shown(auth, R.id.life_indenauth_err_ly));
        assertEquals(auth.getString(R.string.life_reality_err_info), text(auth, R.id.iden_auth_icon_reject_tip));

        // back to the form with what was typed and uploaded, then the right number
        click(auth.findViewById(R.id.iden_auth_reload_btn));
        assertTrue(shown(auth, R.id.life_indenauth_input_ly));
        type(auth, R.id.iden_auth_number_edit, ID_NO);
        click(submit);
        waitFor("under review", () -> shown(auth, R.id.life_indenauth_auting_ly));
    }

    /** Taps a photo slot, picks a picture on the upload screen and waits for its upload. */
    private void photo(Activity auth, int slot) {
        click(auth.findViewById(slot));
        Activity upload = follow(auth, LifeUploadActivity.class);
        click(upload.findViewById(com.dk.life.module.common.R.id.mine_uphead_to_pic_ly));
        ShadowActivity up = shadowOf(upload);
        // Robolectric records the picker launch instead of running it, so the result is fed back
        // by hand with a media URI.
        Intent pick = up.getNextStartedActivityForResult().intent;
        up.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = up.getNextStartedActivityForResult().intent;
        // The upload screen then asks for a crop into EXTRA_OUTPUT; no cropper runs, so the PNG is
        // written to that path to give the crop result a real image file.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Files.write(new File(out.getPath()).toPath(), PNG);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Reset before the crop result starts the upload, so the wait below matches this upload's
        // toast.
        ShadowToast.reset();
        up.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload screen closes as soon as the crop result arrives; the upload itself finishes
        // later, signalled by the toast.
        assertTrue(upload.isFinishing());
        String done = auth.getString(R.string.life_upload_suc_tip);
        waitFor("upload", () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
        idle();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
