/*
 * Tests the search screen opened from the home title bar. The search button enables only from two
 * characters, results page by ten on pull-up until an end toast, a new keyword replaces the
 * results, and a miss shows the empty text. open locates the device, launches the app and stores
 * the search screen and its list in fields. search and names read those fields, so open has to run
 * first in each test.
 */
package com.dk.life.module.common.activity;

import android.view.View;
import android.widget.EditText;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class LifeSearchActivityTest extends BrowseTestCase {
    private LifeSearchActivity search;
    private PullToRefreshListView list;

    private void open() {
        // The location is set before launch so the home screen, and the search that follows, start
        // with a known city.
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        click(home.findViewById(com.dk.life.module.home.R.id.home_title_search_ly));
        search = follow(home, LifeSearchActivity.class);
        list = search.findViewById(R.id.search_list);
    }

    private void search(String keyword) {
        ((EditText) search.findViewById(R.id.search_title_editview)).setText(keyword);
        click(search.findViewById(R.id.search_title_search_btn));
        View progress = search.findViewById(R.id.search_progress);
        // The wait ends on either outcome: the list showing, or the progress view showing
        // something other than the loading text. The caller's own assertions then decide which
        // outcome happened.
        waitFor("results of " + keyword, () -> list.getVisibility() == View.VISIBLE || shown(progress) != null
                && !search.getString(R.string.life_loading).equals(shown(progress)));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Every row is assumed to be a LifeListItemBean; any other row type throws
        // ClassCastException.
        for (Object o : rows(list)) names.add(((LifeListItemBean) o).getName());
        return names;
    }

    @Test
    public void aKeywordFindsShopsPageByPage() {
        open();
        search("深圳");
        // The pages come out as 10, 20 and then 24 rows; a fourth pull toasts the end text and
        // adds nothing.
        assertEquals(10, rows(list).size());
        pullUp(list);
        waitFor("page 2", () -> rows(list).size() == 20);
        pullUp(list);
        waitFor("page 3", () -> rows(list).size() == 24);
        pullUp(list);
        assertEquals(search.getString(R.string.life_load_end), toast());
        assertEquals(24, rows(list).size());

        search("火锅");
        // Only two names remain, so a new keyword clears the previous 24 rows instead of appending
        // to them.
        assertEquals(Arrays.asList("蜀香老灶火锅", "潮汕牛肉火锅"), names());
    }

    @Test
    public void shortKeywordsAreRefusedAndNoMatchShowsTheEmptyView() {
        open();
        View button = search.findViewById(R.id.search_title_search_btn);
        assertFalse(button.isEnabled());
        EditText input = search.findViewById(R.id.search_title_editview);
        input.setText("火");
        // One character still leaves the button disabled; two enable it, and clearing the text
        // disables it again.
        assertFalse(button.isEnabled());
        input.setText("火锅");
        assertTrue(button.isEnabled());
        input.setText("");
        assertFalse(button.isEnabled());

        search("没有这家店");
        // A miss leaves the list empty and puts the empty-result text in the progress view.
        assertEquals(search.getString(R.string.life_http_req_empty), shown(search.findViewById(R.id.search_progress)));
        assertTrue(rows(list).isEmpty());
    }
}
