/*
 * Callback taking no arguments and returning nothing.
 */
package com.dk.frame.utils;

/**
 * 无参数无返回值回调
 *
 */
public interface VoidCallback {
    public void call();
}
