/*
 * Exercises the shop sign-up form reached from the Mine tab. The user fills the text boxes,
 * requests an SMS code, then picks a cooperation category, a province/city/county and a business
 * district before submitting. The first test checks what the server records for a complete form.
 * The second checks the rules that keep submit disabled, and that the server refuses a wrong code.
 * Each helper opens one picker with follow, makes the choice and asserts the picker closed, so the
 * tests can chain them; LifeStubServer supplies both the stored entries and the last code sent to
 * a phone.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dk.life.module.common.webview.activity.InnerWebActivity;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.dk.city.peapicker.activity.DKPEAPickerActivity;
import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupShopTest extends MineTestCase {

    @Test
    public void shopSignUpIsStoredWithTypeAreaAndDistrict() {
        LifeSetupShopActivity shop = openForm();
        // The banner becomes visible only once its data has loaded, so the click has to wait for
        // it.
        waitFor("banner", () -> shop.findViewById(R.id.setup_shop_banner_img).getVisibility() == View.VISIBLE);
        click(shop.findViewById(R.id.setup_shop_banner_img));   // the sign-up slot's banner (1002) opens its page
        // The started activity is read from the shadow and not followed, and only the title
        // carried in its "webData" extra is checked.
        assertEquals("商家入驻", ((InnerWebActivity.WebData) shadowOf(shop).getNextStartedActivity()
                .getSerializableExtra("webData")).oriTitle);
        fillTexts(shop, "张三", "张记小馆", TEL);
        requestCode(shop);
        cooperate(shop, 1, 0);   // shops: 超市便利 (201)
        // The shown text is the group's resource string, a space, and then the subcategory name.
        assertEquals(shop.getString(R.string.life_cooptype_ginshop) + " 超市便利", text(shop, R.id.setupshop_cooperte));
        area(shop, 3, 1, 1);      // 广东省 深圳市 福田区 (440304)
        assertEquals("广东省 深圳市 福田区", text(shop, R.id.setupshop_area));
        district(shop, 1);        // 车公庙 (2)
        assertEquals("车公庙", text(shop, R.id.setupshop_sotntown));
        type(shop, R.id.setupshop_address_edit, "福华路8号");
        assertTrue(shop.findViewById(R.id.setup_shop_submit_btn).isEnabled());

        click(shop.findViewById(R.id.setup_shop_submit_btn));
        waitFor("stored", shop::isFinishing);
        List<JSONObject> apps = LifeStubServer.shopApplications();
        assertEquals(1, apps.size());
        JSONObject app = apps.get(0);
        assertEquals("张三", app.getString("person"));
        assertEquals("张记小馆", app.getString("name"));
        assertEquals(TEL, app.getString("telephone"));
        // Category, county and district are stored as ids, 201, 440304 and 2. The address is
        // stored as the province, city and county names joined without spaces, followed by the
        // street.
        assertEquals(201, app.getIntValue("category"));
        assertEquals(440304, app.getIntValue("countyId"));
        assertEquals(2, app.getIntValue("businessId"));
        assertEquals("广东省深圳市福田区福华路8号", app.getString("address"));
    }

    /** Submit follows every field and pick; the district needs an area and a new area clears it. */
    @Test
    public void incompleteFormIsRefused() {
        LifeSetupShopActivity shop = openForm();
        View submit = shop.findViewById(R.id.setup_shop_submit_btn);
        View codeBtn = shop.findViewById(R.id.setupshop_auth_code_btn);
        fillTexts(shop, "张三", "张记小馆", "1380000000");
        assertFalse(codeBtn.isEnabled());           // 10 digits: no code to ask for
        // Replacing the ten-digit number with TEL in the phone box is the only change, and it
        // alone enables the code button.
        type(shop, R.id.setupshop_mobtel_edit, TEL);
        assertTrue(codeBtn.isEnabled());

        // no area yet: the district screen is not opened
        ShadowToast.reset();
        // With no area chosen, tapping the district row only shows a toast. The null from
        // getNextStartedActivity proves no screen was started.
        click(shop.findViewById(R.id.setupshop_sotntown_ly));
        assertEquals(shop.getString(R.string.life_setupshop_sel_city_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        requestCode(shop);
        cooperate(shop, 0, 1);   // food: 火锅
        area(shop, 3, 1, 1);
        assertFalse(submit.isEnabled());             // no district yet
        district(shop, 0);
        assertFalse(submit.isEnabled());             // no street address yet
        type(shop, R.id.setupshop_address_edit, "福华路8号");
        assertTrue(submit.isEnabled());

        // another county: the district is cleared before the state is computed
        area(shop, 3, 1, 2);     // 南山区
        // A new county leaves the district text empty, and submit stays disabled until a district
        // of that county is picked.
        assertEquals("", text(shop, R.id.setupshop_sotntown));
        assertFalse(submit.isEnabled());
        district(shop, 0);       // 科技园
        assertTrue(submit.isEnabled());

        // a one-letter contact or a short code holds it back
        type(shop, R.id.setupshop_name_edit, "张");
        assertFalse(submit.isEnabled());
        type(shop, R.id.setupshop_name_edit, "张三");
        // A three-character code counts as too short even though every other field is valid.
        type(shop, R.id.setupshop_auth_code_edit, "123");
        assertFalse(submit.isEnabled());

        // a wrong code: the server refuses, the form stays open and nothing is stored
        type(shop, R.id.setupshop_auth_code_edit, wrong(LifeStubServer.lastAuthCode(TEL)));
        ShadowToast.reset();
        click(submit);
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(shop.isFinishing());
        // The empty application list shows the refusal happened before anything was stored.
        assertTrue(LifeStubServer.shopApplications().isEmpty());
    }

    /** Logged in, the Mine tab's "set up shop" row. */
    private LifeSetupShopActivity openForm() {
        login();
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_setupshop_ly));
        // follow returns the screen the row click started, so the tests work on the live form.
        return follow(home, LifeSetupShopActivity.class);
    }

    private void fillTexts(Activity shop, String person, String name, String tel) {
        // Each type call idles the main looper, so the form's text watchers have run before the
        // next box is set.
        type(shop, R.id.setupshop_name_edit, person);
        type(shop, R.id.setupshop_shopname_edit, name);
        type(shop, R.id.setupshop_mobtel_edit, tel);
    }

    /** Asks for the SMS code and types what the server sent. */
    private void requestCode(Activity shop) {
        ShadowToast.reset();
        click(shop.findViewById(R.id.setupshop_auth_code_btn));
        // The wait is for the success toast in particular, so a failed send stalls here instead of
        // typing a code that was never issued.
        waitFor("sms code", () -> shop.getString(R.string.get_auth_code_suc).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the send succeeded, so it is the one just issued for TEL.
        type(shop, R.id.setupshop_auth_code_edit, LifeStubServer.lastAuthCode(TEL));
    }

    /** Picks group g's row s on the cooperation type screen (row 0 of each group is "全部"). */
    private void cooperate(Activity shop, int g, int s) {
        click(shop.findViewById(R.id.setupshop_cooperte_ly));
        Activity sel = follow(shop, LifeCooperateTypeSelActivity.class);
        ListView groups = sel.findViewById(com.dk.life.module.common.R.id.multileve_view_list);
        ListView subs = sel.findViewById(com.dk.life.module.common.R.id.multileve_view_sub_list);
        // The groups load asynchronously, and the wait expects exactly two of them, as the tests'
        // picks assume.
        waitFor("categories", () -> groups.getAdapter().getCount() == 2);
        click(groups.getAdapter().getView(g, null, groups).findViewById(com.dk.life.module.common.R.id.multileve_view_list_item_ly));
        // The sub row is built at position s + 1 to step past the leading 全部 row, so s = 0 picks
        // the first real subcategory.
        click(subs.getAdapter().getView(s + 1, null, subs).findViewById(com.dk.life.module.common.R.id.multileve_view_list_sub_item_ly));
        // settle lets the choice reach the form before the selector is checked as finished.
        settle();
        assertTrue(sel.isFinishing());
    }

    /**
     * Moves the province, city and county wheels to indexes p, c and a, in that order, then
     * confirms. For example, 3, 1, 1 gives the county the first test stores as 440304.
     */
    private void area(Activity shop, int p, int c, int a) {
        click(shop.findViewById(R.id.setupshop_area_ly));
        Activity picker = follow(shop, DKPEAPickerActivity.class);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_p), p);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_c), c);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_a), a);
        click(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_btn_sure));
    }

    private void district(Activity shop, int row) {
        click(shop.findViewById(R.id.setupshop_sotntown_ly));
        Activity areas = follow(shop, LifeBusinessAreaActivity.class);
        ListView list = areas.findViewById(R.id.business_area_listview);
        waitFor("districts", () -> list.getAdapter().getCount() > 0);
        // The list is clicked by position with a null view, passing row as both position and id.
        // Idling afterwards lets the pick return to the form before the list screen is checked as
        // finished.
        list.performItemClick(null, row, row);
        idle();
        assertTrue(areas.isFinishing());
    }

    /**
     * Sets the text directly, which fires the box's watchers. Idling the main looper then runs the
     * form's enable checks before the next assertion.
     */
    private void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
        idle();
    }
}
