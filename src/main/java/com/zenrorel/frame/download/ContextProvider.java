/*
 * Looks the context up through ContextHolder on every call and caches nothing, so it returns
 * whatever the holder has at that moment.
 */
package com.zenrorel.frame.download;

import android.content.Context;

import com.dk.communal.ContextHolder;

/**
 * The app context for the download module, taken from ContextHolder.
 */
public class ContextProvider {
    public static Context getContext() {
        return ContextHolder.getInstance().getContext();
    }
}
