package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.widget.ListView;

import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LifeSystemMsgActivityTest extends MineTestCase {

    @Test
    public void messagesShownAndARowOpensItsDetail() {
        Activity home = launchApp().get();
        waitFor("home title", () -> home.findViewById(com.dk.life.module.home.R.id.home_title_msg_ly) != null);
        click(home.findViewById(com.dk.life.module.home.R.id.home_title_msg_ly));
        Activity msgs = follow(home, LifeSystemMsgActivity.class);
        ListView list = ((PullToRefreshListView) msgs.findViewById(R.id.system_msg_list)).getRefreshableView();
        settle();                                                    // they come two seconds later
        assertEquals(2, rows(list));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(LifeTradeRecodDetailActivity.class.getName(), shadowOf(msgs).getNextStartedActivity().getComponent().getClassName());
    }
}
