/*
 * Links two lists so that picking a group in the first fills the second with that group's
 * children. Picking a child posts an event on the app's EventBus carrying both positions and the
 * chosen Item. The view owns the groups and subItems lists, and the two adapters read them by
 * reference. Selection is therefore written as flags into the model objects, and
 * notifyDataSetChanged makes the rows redraw. setDatas and a group tap share the same
 * updateGroupSelection and selectGroup steps. release clears the names and drops both lists.
 */
package com.dk.life.module.common.view.multileveList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dk.frame.even.EventBus;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbMulLeveListViewBean;
import com.dk.life.module.common.view.multileveList.model.Group;
import com.dk.life.module.common.view.multileveList.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 组和子项两级联动的列表
 */
public class LifeMultilevelListView extends LinearLayout {

    /**
     * Shared with GroupAdapter by reference, so setDatas refills it with clear and addAll rather
     * than assigning a new list the adapter would not see.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * Holds the children of the selected group. Shared with SubAdapter by reference and refilled
     * in place for the same reason.
     */
    private List<Item> subItems = new ArrayList<>();

    private ListView groupListView, subListView;

    private GroupAdapter groupAdapter;
    private SubAdapter subAdapter;

    /**
     * Positions of the selected group and child. A subIndex of -1 means no child is chosen, which
     * leaves every child's flag false.
     */
    private int groupIndex, subIndex;

    public LifeMultilevelListView(Context context) {
        super(context);
        initViews(context);
    }

    public LifeMultilevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * @param groupPos 组位置
     * @param groups   数据源，组和子都有数据
     */
    public void setDatas(int groupPos, List<Group> groups) {
        // Example: setDatas(2, list) marks group 2 selected and copies its children into subItems.
        // Because subIndex is -1, all of those children are cleared.
        groupIndex = groupPos;
        subIndex = -1;
        this.groups.clear();
        this.groups.addAll(groups);
        updateGroupSelection();
        selectGroup(groupIndex);
    }

    /**
     * Sets the flag on the group at groupIndex and clears it on every other group. An index past
     * the end leaves every group cleared.
     */
    private void updateGroupSelection() {
        for (int i = 0; i < groups.size(); i++) {
            Group bean = groups.get(i);
            if (i == groupIndex) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
    }

    private void updateSubSelection() {
        for (int i = 0; i < subItems.size(); i++) {
            Item bean = subItems.get(i);
            if (i == subIndex) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
    }

    /**
     * When the index is past the end, subItems is not refilled and keeps its earlier contents.
     * updateSubSelection runs in both cases and applies subIndex to whatever subItems holds now.
     */
    private void selectGroup(int group) {
        groupIndex = group;
        if (groupIndex < groups.size()) {
            subItems.clear();
            subItems.addAll(groups.get(groupIndex).getChildren());
        }
        updateSubSelection();
    }

    public void refreshSubList() {
        subAdapter.notifyDataSetChanged();
    }

    public void refreshGroupList() {
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * @param context 上下文
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multilevel_listview_ly, this, true);
        groupListView = (ListView) findViewById(R.id.multileve_view_list);
        subListView = (ListView) findViewById(R.id.multileve_view_sub_list);
        // 第一个列表初始化
        groupAdapter = new GroupAdapter(context, groups, new OnItemClickListener() {
            @Override
            public void onItemClick(int index, Object obj) {
                groupIndex = index;
                subIndex = -1;
                updateGroupSelection();
                selectGroup(index);
                refreshGroupList();
                refreshSubList();
            }
        });
        groupListView.setAdapter(groupAdapter);

        // 第二个列表初始化
        subAdapter = new SubAdapter(context, subItems, new OnItemClickListener() {
            @Override
            public void onItemClick(int index, Object obj) {
                subIndex = index;
                updateSubSelection();
                refreshSubList();
                EventBus.getInstance().post(new LifeEbMulLeveListViewBean(groupIndex, subIndex, obj));
            }
        });
        subListView.setAdapter(subAdapter);
    }

    /**
     * Clears the name of every group and child, then sets both fields to null. The null checks let
     * a second call pass without error.
     */
    public void release() {
        if (null != groups) {
            for (Group bean : groups) {
                bean.clearName();
            }
            groups = null;
        }
        if (null != subItems) {
            for (Item bean : subItems) {
                bean.clearName();
            }
            subItems = null;
        }
    }
}
