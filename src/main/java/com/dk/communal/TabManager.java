/*
 * Manages one shared set of tabs for a FragmentActivity. initTab must run first: it binds the
 * activity and TabWidget, loads the tab list from DataCache or else from the JSON asset, indexes
 * it by id in mTabs, fills the widget and selects id 0. Widget clicks come back through
 * mITabClickListener into switchTab. switchTab either shows a fragment in R.id.frame_container,
 * created by reflection from packageName and tagged with the tab id, or starts an activity.
 * mLastFragment remembers the shown fragment so the next switch can hide it.
 */
package com.dk.communal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import cn.com.dk.module.common.R;

import com.dk.communal.fragment.BaseFragment;
import com.dk.communal.tab.TabWidget;
import com.dk.frame.cache.DataCache;
import com.dk.frame.json.JsonHelper;
import com.dk.frame.utils.IntentHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TabManager {

    public static final String KEY_IS_SWITCH_TAB = "isSwitchTab";
    public static final int TAB_TYPE_FRAGMENT = 0;
    public static final int TAB_TYPE_ACTIVITY = 1;
    private static TabManager mInstance;
    private final String DKTAB_CFG_FILE_NAME = "DKTabCfg.dk";
    // 是否点击了选项卡
    public boolean mIsSwitchTab = false;
    /**
     * Maps each tab id to its entry and is rebuilt by generateTabWidget. Lookups go through
     * getTab, which returns null before it exists.
     */
    public HashMap<Integer, Tab> mTabs = null;
    private ArrayList<Tab> mTabLists = null;
    private TabWidget mTabWidget;
    private FragmentActivity mActivity;
    private boolean mIsRefresh = false;
    private int mCurrentTabId = 0;
    /**
     * Holds the fragment currently shown, which is hidden on the next switch to another fragment.
     * initTab clears it when binding a different activity.
     */
    private BaseFragment mLastFragment;
    private ITabClickListener mITabClickListener = new ITabClickListener() {
        @Override
        public void onClick(Tab tab) {
            mCurrentTabId = tab.getId();
            switchTab(tab.getId());

        }
    };

    public TabManager() {

    }

    public synchronized static TabManager getInstance() {
        if (null == mInstance) {
            mInstance = new TabManager();
        }
        return mInstance;
    }

    /**
     * Both arguments are required; if either is null, all state is left unchanged.
     */
    public void initTab(FragmentActivity activity, TabWidget tabWidget) {
        if (activity == null || tabWidget == null) {
            return;
        }
        if (mActivity != activity) {
            mLastFragment = null;
        }
        mActivity = activity;
        mTabWidget = tabWidget;
        mIsRefresh = false;

        clear();

        // After clear() mTabs is always empty or null, so this branch runs and the tab list is
        // reloaded on every call.
        if ((mTabs == null || mTabs.size() == 0)) {
            // 从缓存读取tab配置信息
            mTabLists = madeTabConfig();
            if (mTabLists == null || mTabLists.size() == 0) {
                mTabLists = loadConfig(mActivity.getApplicationContext());
            }

            // With no config at all, a toast is shown and the widget keeps its old views. An empty
            // list instead goes on and ends with an empty widget.
            if (mTabLists == null) {
                Toast.makeText(mActivity, "tabs config is empty", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        generateTabWidget(mTabLists, true);
    }

    private void clear() {
        if (null != mTabLists) {
            mTabLists.clear();
        }
        if (null != mTabs) {
            mTabs.clear();
        }
    }

    /**
     * Duplicate ids each get a view, but the map keeps only the last one, so getTab and switchTab
     * reach only that tab.
     */
    private void generateTabWidget(ArrayList<Tab> tabs, boolean isSwitchTab) {
        mTabWidget.removeAllViews();
        mTabLists = tabs;
        mTabs = new HashMap<Integer, TabManager.Tab>();
        for (Tab tab : mTabLists) {
            mTabs.put(tab.getId(), tab);
        }

        if (mTabs.size() > 0) {
            for (int i = 0; i < mTabLists.size(); i++) {
                mTabWidget.addTab(mTabLists.get(i), mITabClickListener);
            }
            if (isSwitchTab) {
                // Selects tab id 0, not the first position; if no tab has id 0, nothing is
                // selected.
                switchTab(0);
            }
        }
    }

    public void refreshTabConfig() {
        if (mIsRefresh) {
        }
    }

    /**
     * 保存Tab配置信息到缓存
     */
    private void saveTabConfiCache(ArrayList<Tab> tabs) {
        DataCache.getInstance(mActivity.getApplicationContext(), false).put("tabConfig", tabs);
    }

    /**
     * 从缓存中读取Tab配置信息
     */
    private ArrayList<Tab> madeTabConfig() {
        return (ArrayList<TabManager.Tab>) DataCache.getInstance(mActivity
                .getApplicationContext()).get("tabConfig");
    }

    public synchronized void switchTab(int tab) {
        switchTab(tab, null);
    }

    /**
     * 切换到指定的选项卡
     */
    public synchronized void switchTab(int tab, Bundle bundle) {
        // Does nothing before initTab has bound an activity, or once the activity is finishing.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // The tag is the id as text, e.g. "3", so a fragment added once is found and reused on
        // later switches.
        String Tag = String.valueOf(tab);
        Tab t = getTab(tab);
        if (null == t) {
            return;
        }
        if (t.type == TAB_TYPE_FRAGMENT) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            BaseFragment newFragment = (BaseFragment) mActivity.getSupportFragmentManager()
                    .findFragmentByTag(Tag);
            boolean isNew = false;
            if (null == newFragment) {
                isNew = true;
                // Only ids 0 to 10 get a new fragment. Any other id with no fragment yet leaves
                // newFragment null, and the switch is dropped below.
                switch (tab) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        newFragment = (BaseFragment) newInstance(t.getPackageName());
                        break;
                }
            }
            if (null == newFragment) {
                return;
            }

            if (null != mTabWidget) {
                mTabWidget.selectTab(tab);
            }

            // This flag ends up true only when an existing fragment is shown again. Adding a new
            // fragment or reselecting the current one leaves it false.
            mIsSwitchTab = false;
            // Reselecting the shown fragment adds no hide, add or show step, but the bundle below
            // is still delivered.
            if (newFragment != mLastFragment) {
                if (null != mLastFragment) {
                    ft.hide(mLastFragment);
                }
                if (isNew) {
                    ft.add(R.id.frame_container, newFragment, Tag);
                } else {
                    mIsSwitchTab = true;
                    ft.show(newFragment);
                }

                mLastFragment = newFragment;
            }
            if (null != bundle) {
                newFragment.onTabSwitched(bundle);
            }
            // Allowing state loss keeps a switch after onSaveInstanceState from throwing.
            // Executing pending transactions applies the change at once, so getLastFragment
            // matches on return.
            ft.commitAllowingStateLoss();
            mActivity.getSupportFragmentManager().executePendingTransactions();
        } else if (t.type == TAB_TYPE_ACTIVITY) {
            // Activity tabs leave the widget selection and mLastFragment unchanged; types other
            // than 0 and 1 do nothing.
            IntentHelper.startActivity(mActivity, t.getPackageName());
        }
    }


    private ArrayList<Tab> loadConfig(Context context) {
        String config = readTabConfig(context.getApplicationContext());
        // A missing or empty asset yields "" from readTabConfig, so this returns null.
        if (config != null && !config.equals("")) {
            return (ArrayList<Tab>) JsonHelper.getInstance().parseList(config,
                    Tab.class);
        }
        return null;
    }

    private String readTabConfig(Context context) {
        try {
            InputStream is = context.getAssets().open(DKTAB_CFG_FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 反射方法
     */
    public Object newInstance(String className) {

        try {
            // Needs a class with an accessible no-argument constructor; any failure is printed and
            // becomes null.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据tabId从tabs中获取tab
     */
    public Tab getTab(int tabId) {
        // Returns null for an unknown id, or before any tab list has been built.
        return mTabs != null ? mTabs.get(tabId) : null;
    }

    // 以下为给外部提供的用于设置tab上显示new的接口
    // ---------------------------------------------------------------------------

    /**
     * 获取new的个数
     */
    public int getNewCount(int tabId) {
        Tab tab = getTab(tabId);
        // -1 marks an unknown tab, so it stays distinct from a real count of 0.
        return tab != null ? tab.getNewCount() : -1;
    }

    public void setNewCount(int tabId, int newCount) {
        Tab tab = getTab(tabId);
        if (tab != null) {
            tab.setNewCount(newCount);
            mTabWidget.refreshTab(tabId);
        }
    }

    public void decrementNewCount(int tabId) {
        Tab tab = getTab(tabId);
        if (tab != null) {
            tab.decrementNewCount();
            mTabWidget.refreshTab(tabId);
        }
    }

    public void incrementNewCount(int tabId) {
        Tab tab = getTab(tabId);
        if (tab != null) {
            tab.incrementNewCount();
            mTabWidget.refreshTab(tabId);
        }
    }

    public interface ITabClickListener {
        void onClick(Tab tab);
    }

    /**
     * One tab entry, filled from the JSON config or the cache. Type 0 shows the Fragment class
     * named by packageName, and type 1 starts the activity it names.
     */
    public static class Tab implements Serializable {
        public int id;
        public String name;
        public String iconResName;
        public int type;
        public String packageName;
        /**
         * The badge counter may go below zero through decrementNewCount; isShowNew reports true
         * only above 0.
         */
        public AtomicInteger newCount = new AtomicInteger(0);

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconResName() {
            return iconResName;
        }

        public void setIconResName(String iconResName) {
            this.iconResName = iconResName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getNewCount() {
            return newCount.get();
        }

        public void setNewCount(int newCount) {
            this.newCount.set(newCount);
        }

        public int decrementNewCount() {
            return newCount.decrementAndGet();
        }

        public int incrementNewCount() {
            return newCount.incrementAndGet();
        }

        public boolean isShowNew() {
            return newCount.get() > 0;
        }

    }

    public boolean isSwitchTab() {
        return mIsSwitchTab;
    }

    public void setIsSwitchTab(boolean isSwitchTab) {
        this.mIsSwitchTab = isSwitchTab;
    }

    /**
     * HomeActivity offers the back key to this fragment; it is null until a fragment tab has been
     * shown for the bound activity.
     */
    public BaseFragment getLastFragment() {
        return mLastFragment;
    }

}
