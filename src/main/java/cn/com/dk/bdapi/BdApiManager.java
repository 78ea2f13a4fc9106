package cn.com.dk.bdapi;

import android.content.Context;

import com.dk.communal.ContextHolder;

/**
 * Entry of the location module; its context is the app's, taken from ContextHolder.
 */
public class BdApiManager {
    private static BdApiManager instance;

    public static synchronized BdApiManager getInstance() {
        if (instance == null)
            instance = new BdApiManager();
        return instance;
    }

    public Context getContext() {
        return ContextHolder.getInstance().getContext();
    }
}
