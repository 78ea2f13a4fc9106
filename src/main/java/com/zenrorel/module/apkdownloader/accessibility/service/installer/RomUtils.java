/*
 * Detects the device ROM family from system data. isMiui scans the build properties file for a
 * version-code key, and isFlyme checks the build fingerprint; both return false instead of
 * throwing when the data can't be read.
 */
package com.zenrorel.module.apkdownloader.accessibility.service.installer;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class RomUtils {
    public static boolean isMiui() {
        String str = "/system/build.prop";
        boolean isMiui = false;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File(str)));
            // Reads line by line and stops at the first line that begins with the key, or at end
            // of file when readLine returns null. A missing or unreadable file leaves the result
            // false.
            while (true) {
                str = bufferedReader.readLine();
                if (str != null) {
                    if (str.startsWith("ro.miui.ui.version.code")) {
                        isMiui = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader stays null when the file failed to open, so close runs only on a reader
            // that was created.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMiui;
    }

    public static boolean isFlyme() {
        boolean MEIZUFlag = false;
        try {
            // Lowercasing first makes the match case-insensitive, so a fingerprint containing
            // "Flyme" also counts.
            MEIZUFlag = Build.FINGERPRINT.toLowerCase().contains("flyme");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MEIZUFlag;
    }
}
