/*
 * Drives the address add screen: it refuses a bad name, phone, street or missing area with a
 * toast, keeps a server-refused address open, and fills the picker's city and district wheels from
 * the wheel above them. Each test logs in, starts the screen, types the three text fields through
 * fill, confirms an area on the picker screen, and then presses the title bar's right button to
 * save. Results come from the latest toast or from the server's address list, which saved reads
 * back. Both tests expect the account to hold no address when they start.
 */
package com.dk.life.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeAddressBean;
import com.dk.life.module.common.bean.RspAddressListBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.dk.city.peapicker.activity.DKPEAPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LifeAddressAddActivityTest extends MineTestCase {
    /**
     * The picker's three wheel ids, top to bottom. items reads these wheels and drag moves them.
     */
    private static final int P = cn.com.dk.city.citypicker.R.id.dk_pca_picker_p;
    private static final int C = cn.com.dk.city.citypicker.R.id.dk_pca_picker_c;
    private static final int A = cn.com.dk.city.citypicker.R.id.dk_pca_picker_a;

    @Test
    public void badFieldsAreRefused() {
        login();
        Activity add = start(LifeAddressAddActivity.class, new Intent()).get();
        // Each row holds a name, phone, street and the string resource of the toast that should
        // follow. Each row breaks one field and keeps the others valid. The last row has valid
        // text but no area picked yet, so only the area check is left to fail.
        Object[][] cases = {{"张", "13912345678", "文三路100号", R.string.life_address_name_err},
                {"张三", "139123", "文三路100号", R.string.life_address_tel_err},
                {"张三", "13912345678", "文三路", R.string.life_address_address_err},
                {"张三", "13912345678", "文三路100号", R.string.life_address_city_err}};   // no area
        for (Object[] c : cases) {
            fill(add, (String) c[0], (String) c[1], (String) c[2]);
            clickRight(add);
            // The toast is compared with the resolved resource string, so the test does not depend
            // on the wording of any one locale.
            assertEquals(add.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
        // long enough here, but no phone number: the server refuses it and the screen stays
        click(add.findViewById(R.id.add_address_area_ly));
        // Confirming without dragging takes the wheels' starting choice, which is enough to pass
        // the area check.
        click(follow(add, DKPEAPickerActivity.class).findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_btn_sure));
        fill(add, "张三", "电话号码不知道", "文三路100号");
        clickRight(add);
        // The refusal comes back asynchronously from the server, so the test polls for its message
        // and code instead of asserting at once.
        waitFor("refused", () -> "抱歉,存在无效输入参数 (1001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The screen is still open and the server list is still empty, so a refused save stored
        // nothing.
        assertNull(saved());
    }

    @Test
    public void pickerWheelsCascade() {
        login();
        Activity add = start(LifeAddressAddActivity.class, new Intent()).get();
        click(add.findViewById(R.id.add_address_area_ly));
        Activity picker = follow(add, DKPEAPickerActivity.class);
        // Before any drag, the area wheel already lists the districts of the first province's
        // first city.
        assertEquals(16, items(picker, A).size());                   // 北京市's districts
        // Moving the province wheel to index 3 refills the city wheel and moves the area wheel to
        // that province's first city.
        drag(picker.findViewById(P), 3);                              // 广东省
        assertEquals(List.of("广州市", "深圳市"), items(picker, C));
        assertEquals("荔湾区", items(picker, A).get(0));
        drag(picker.findViewById(C), 1);                              // 深圳市
        assertEquals(List.of("罗湖区", "福田区", "南山区"), items(picker, A).subList(0, 3));
        drag(picker.findViewById(A), 2);
        click(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_btn_sure));
        assertEquals("广东省 深圳市 南山区", text(add, R.id.add_address_area));

        // An area code with a dash passes the phone check, unlike the six digits refused in
        // badFieldsAreRefused.
        fill(add, "李四", "020-87654321", "科技园路1号");            // the codes go with the names
        clickRight(add);
        waitFor("saved", add::isFinishing);
        // The ids are read from the server's stored copy, so they prove the codes travelled with
        // the picked names.
        assertEquals(440305, saved().getAreaId());
        assertEquals(440300, saved().getCityId());
        assertEquals(440000, saved().getProviceId());
    }

    private LifeAddressBean saved() {
        // Fetches the address list through the base class's call and returns its first entry, or
        // null when the list is null or empty.
        RspAddressListBean r = this.<RspAddressListBean>call(cb -> LifeApi.getInstance().getAddressList(context(), cb));
        return r.getList() == null || r.getList().isEmpty() ? null : r.getList().get(0);
    }

    private static void fill(Activity add, String name, String tel, String street) {
        ((EditText) add.findViewById(R.id.add_address_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.add_address_number_edit)).setText(tel);
        ((EditText) add.findViewById(R.id.add_address_address_edit)).setText(street);
    }

    /**
     * Returns the text of every child of a wheel's LinearLayout, in child order. Any child that is
     * not a TextView throws ClassCastException.
     */
    private static List<String> items(Activity picker, int wheel) {
        LinearLayout w = picker.findViewById(wheel);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < w.getChildCount(); i++) out.add(((TextView) w.getChildAt(i)).getText().toString());
        return out;
    }
}
