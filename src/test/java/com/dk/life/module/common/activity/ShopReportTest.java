/*
 * Checks the shop report flow: the report icon on a shop's detail screen opens a chooser. Three
 * kinds of report are sent at once; the fourth opens a base-info form that validates its fields
 * before sending. Each sent report is read back from LifeStubServer.reports(), which grows over
 * the test, so the assertions count up from 1 to 4 in order. The last test starts the chooser for
 * an unknown shop id and checks that the server's refusal is shown and nothing is stored.
 */
package com.dk.life.module.common.activity;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.cate.activity.ShopScreens;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeReportBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopReportTest extends ShopScreens {

    @Test
    public void reportsStoredByKindAndEmptyFieldsRefused() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        // Reports copy the shop's address, so the test waits until the detail screen has loaded it
        // before reporting.
        waitFor("shop info", () -> !text(shop, com.dk.life.module.cate.R.id.life_detail_address).isEmpty());

        // wrong phone, position, closed: sent at once with the shop's name and address
        int[] kinds = {R.id.life_report_tel, R.id.life_report_posit, R.id.life_report_close};
        // Each pass opens a fresh chooser, because a successful report finishes it.
        for (int i = 0; i < kinds.length; i++) {
            LifeSfInfoReportActivity chooser = openReport(shop);
            click(chooser.findViewById(kinds[i]));
            int n = i + 1;
            waitFor("closed " + n, chooser::isFinishing);
            // reports() is cumulative: after pass i it holds i + 1 entries, and entry i is the one
            // just sent.
            assertEquals(n, LifeStubServer.reports().size());
            assertEquals(chooser.getString(R.string.life_order_sf_report_success), ShadowToast.getTextOfLatestToast());
            JSONObject stored = LifeStubServer.reports().get(i);
            // The category is the pass index plus 2: tel gives 2, position 3, closed 4. The
            // base-info form below sends 1.
            assertEquals(i + 2, stored.getIntValue("errorCategory"));
            assertEquals(1001, stored.getIntValue("storefrontId"));
            assertEquals("蜀香老灶火锅", stored.getString("storefrontName"));
            assertEquals("深圳市南山区福华一路17号", stored.getString("storefrontAddress"));
        }

        // base info: a form filled from the shop
        LifeSfInfoReportActivity chooser = openReport(shop);
        click(chooser.findViewById(R.id.life_report_base));
        // Choosing base info finishes the chooser at once, before the form is followed. The three
        // direct kinds finish only after the server answers.
        assertTrue(chooser.isFinishing());
        LifeBaseReportActivity form = follow(chooser, LifeBaseReportActivity.class);
        EditText name = form.findViewById(R.id.life_base_report_name_edit);
        EditText address = form.findViewById(R.id.life_base_report_address_edit);
        // The form is prefilled with the shop's name.
        assertEquals("蜀香老灶火锅", name.getText().toString());

        // empty name, then empty address: refused on the screen, nothing sent
        name.setText("");
        // The name is validated first, so with the name empty its error shows whatever the address
        // holds.
        click(form.findViewById(R.id.life_base_report_submit_btn));
        assertEquals(form.getString(R.string.life_order_base_report_sumbit_err_sfname), ShadowToast.getTextOfLatestToast());
        name.setText("蜀香老灶火锅(福华店)");
        address.setText("");
        click(form.findViewById(R.id.life_base_report_submit_btn));
        assertEquals(form.getString(R.string.life_order_base_report_sumbit_err_address), ShadowToast.getTextOfLatestToast());
        // Both refusals happen on the device: the form stays open and the report count is still
        // the 3 from the loop.
        assertFalse(form.isFinishing());
        assertEquals(3, LifeStubServer.reports().size());

        // a landline with extension, a landline without a number (left out), a mobile
        address.setText("深圳市南山区福华一路19号");
        // Two landline rows and one mobile row are added in that order, so children 0 and 1 are
        // landlines and child 2 is the mobile.
        click(form.findViewById(R.id.life_base_report_add_tel_btn));
        click(form.findViewById(R.id.life_base_report_add_tel_btn));
        click(form.findViewById(R.id.life_base_report_add_mobtel_btn));
        LinearLayout rows = form.findViewById(R.id.life_base_report_add_tel_content_ly);
        assertEquals(3, rows.getChildCount());
        type(rows.getChildAt(0), R.id.life_base_report_tel_area_edit, "0755");
        type(rows.getChildAt(0), R.id.life_base_report_tel_number_edit, "81235678");
        type(rows.getChildAt(0), R.id.life_base_report_tel_sub_number_edit, "12");
        // Row 1 gets only an area code, so it has no number.
        type(rows.getChildAt(1), R.id.life_base_report_tel_area_edit, "0755");
        type(rows.getChildAt(2), R.id.life_base_report_mobnumber_edit, "13912345678");
        click(form.findViewById(R.id.life_base_report_submit_btn));
        waitFor("closed", form::isFinishing);
        assertEquals(4, LifeStubServer.reports().size());
        JSONObject stored = LifeStubServer.reports().get(3);
        assertEquals(1, stored.getIntValue("errorCategory"));
        assertEquals("蜀香老灶火锅(福华店)", stored.getString("storefrontName"));
        assertEquals("深圳市南山区福华一路19号", stored.getString("storefrontAddress"));
        // Only row 0 appears: area, number and extension joined with '-' give "0755-81235678-12".
        // The area-only row adds nothing.
        assertEquals("0755-81235678-12", stored.getString("tels"));
        assertEquals("13912345678", stored.getString("phones"));
        assertEquals(form.getString(R.string.life_order_sf_report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOfAnUnknownShopRefusedByTheServer() {
        LifeReportBean bean = new LifeReportBean();
        // An id the server does not know. No shop screen is opened; the bean goes straight into
        // the intent extra.
        bean.setStorefrontId(9999);
        bean.setStorefrontName("不存在的店");
        LifeSfInfoReportActivity chooser = start(LifeSfInfoReportActivity.class, LifeIntentFactory.createSfInfoReportIntent()
                .setClassName("cn.com.dk.life", LifeSfInfoReportActivity.class.getName()).putExtra("ACT_BEAN_EXTRAS_KEY", bean)).get();
        click(chooser.findViewById(R.id.life_report_posit));
        // The toast carries the server's message with its status code in parentheses. The chooser
        // stays open on failure.
        waitFor("refusal", () -> "抱歉,存在无效输入参数 (1001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(chooser.isFinishing());
        assertTrue(LifeStubServer.reports().isEmpty());
    }

    private LifeSfInfoReportActivity openReport(LifeCateDetailsActivity shop) {
        click(shop.findViewById(com.dk.life.module.cate.R.id.life_detail_titlebar_report_icon));
        return follow(shop, LifeSfInfoReportActivity.class);
    }

    /**
     * Sets the text of the EditText with the given id inside one phone row.
     */
    private static void type(android.view.View row, int id, String s) {
        ((EditText) row.findViewById(id)).setText(s);
    }
}
