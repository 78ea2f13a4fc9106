/*
 * Runs a whole address-book session. It opens the list from the personal info screen, sees it
 * empty, adds two addresses through the add screen and picker, edits the second, makes it the
 * default, deletes the first, then opens a fresh list to see what the server kept. The helpers
 * read rows by asking the list's adapter to build a new view each time. Each check therefore
 * reflects the adapter's current data rather than a view laid out earlier.
 */
package com.dk.life.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.activity.LifePersonalnfoActivity;

import org.junit.Test;

import cn.com.dk.city.peapicker.activity.DKPEAPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifeAddressListActivityTest extends MineTestCase {

    @Test
    public void addEditSetDefaultAndDelete() {
        login();
        Activity info = start(LifePersonalnfoActivity.class, new Intent()).get();
        click(info.findViewById(com.dk.life.module.mine.R.id.mine_personal_address_ly));
        Activity list = follow(info, LifeAddressListActivity.class);
        // The test needs an account with no addresses; the empty text is only visible when the
        // list has none.
        waitFor("empty list", () -> list.findViewById(R.id.adress_manage_list_empty_txt).getVisibility() == View.VISIBLE);

        // p, c and a are zero-based wheel positions, dragged in that order; 2, 0, 2 picks the
        // place in the trailing note.
        add(list, "张三", "13912345678", "文三路100号", 2, 0, 2);   // 浙江省 杭州市 西湖区
        waitFor("first", () -> count(list) == 1);
        // The list row joins the three area names without spaces and adds the street after one
        // space. The add screen spaces the area names instead, as the check on the edit screen
        // shows.
        assertEquals("浙江省杭州市西湖区 文三路100号", text(row(list, 0), R.id.address_list_item_address));
        // With a single address stored, its checkbox is already ticked, although nothing was set
        // as default.
        assertTrue(isDefault(list, 0));                              // the only one is the default
        add(list, "李四", "020-87654321", "天河路200号", 3, 1, 1);   // 广东省 深圳市 福田区
        waitFor("second", () -> count(list) == 2);

        // Row 1 is the second address added, so the list keeps the order in which addresses were
        // added.
        click(row(list, 1).findViewById(R.id.address_list_item_btn_edit));
        Activity edit = follow(list, LifeAddressAddActivity.class);
        assertEquals("广东省 深圳市 福田区", text(edit, R.id.add_address_area));
        ((EditText) edit.findViewById(R.id.add_address_address_edit)).setText("深南大道300号");
        clickRight(edit);
        // This waits on the list row, not the edit screen, so the list must reload by itself after
        // the edit screen closes.
        waitFor("edited", () -> text(row(list, 1), R.id.address_list_item_address).endsWith("深南大道300号"));

        click(row(list, 1).findViewById(R.id.address_list_item_cb));
        waitFor("default set", () -> isDefault(list, 1));
        // Row 0 is deleted after the default has moved to row 1; the reload below shows that the
        // default stayed with the survivor.
        click(row(list, 0).findViewById(R.id.address_list_item_btn_del));
        waitFor("deleted", () -> count(list) == 1);

        // A new screen loads from the server, so these checks do not rest on the first screen's
        // in-memory state.
        Activity again = start(LifeAddressListActivity.class, new Intent()).get();   // what the server holds
        waitFor("reloaded", () -> count(again) == 1);
        assertEquals("李四", text(row(again, 0), R.id.address_list_item_name));
        assertTrue(isDefault(again, 0));
    }

    /** Fills the add screen, picks the area on the picker's wheels and saves. */
    private void add(Activity list, String name, String tel, String street, int p, int c, int a) {
        click(list.findViewById(R.id.adress_manage_btn));
        Activity add = follow(list, LifeAddressAddActivity.class);
        ((EditText) add.findViewById(R.id.add_address_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.add_address_number_edit)).setText(tel);
        ((EditText) add.findViewById(R.id.add_address_address_edit)).setText(street);
        // The area is picked after the text fields are typed, and the picker returns to this same
        // add screen.
        click(add.findViewById(R.id.add_address_area_ly));
        Activity picker = follow(add, DKPEAPickerActivity.class);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_p), p);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_c), c);
        drag(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_a), a);
        click(picker.findViewById(cn.com.dk.city.citypicker.R.id.dk_pca_picker_btn_sure));
        clickRight(add);
        // Waiting for the add screen to finish means the save was accepted before the caller
        // starts waiting for rows.
        waitFor("saved", add::isFinishing);
    }

    private static int count(Activity list) {
        // Counts adapter items, not laid-out children, so rows scrolled out of view still count.
        return ((ListView) list.findViewById(R.id.adress_manage_list)).getAdapter().getCount();
    }

    /** The row as the list's adapter builds it. */
    private static View row(Activity list, int i) {
        ListView lv = list.findViewById(R.id.adress_manage_list);
        // Passing null as the reused view makes the adapter inflate a new row on every call. Two
        // calls for the same index therefore return different View objects.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean isDefault(Activity list, int i) {
        // The checkbox comes from a freshly built row, so its state is the adapter's current
        // default flag.
        return ((CheckBox) row(list, i).findViewById(R.id.address_list_item_cb)).isChecked();
    }
}
