/*
 * Holds one process-wide Context in a lazily created singleton; getContext returns null until
 * setContext has been called.
 */
package com.dk.communal;

import android.content.Context;

/**
 * Context持有类
 */
public class ContextHolder {
    private static ContextHolder instance;
    private Context context;

    public static synchronized ContextHolder getInstance() {
        if (instance == null)
            instance = new ContextHolder();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
