/*
 * Exposes one public, non-final static string, "dk_login", for other code to read.
 */
package com.dk.life.module.common.user;

public class LoginPrefs {
    public static String prefName = "dk_login";
}
