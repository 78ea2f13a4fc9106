/*
 * A lazily created singleton that reads and writes user settings through PreferencesUtil under
 * fixed string keys: a head image path, three on/off switches, a guide-shown flag and a location
 * city. The switch setters write to storage and also store the value in a field. loadSwitches
 * refills those fields from storage. The is...On getters read storage directly, not the fields.
 * clearUserData removes only the head path and city, so the switches and the guide flag survive
 * it.
 */
package com.dk.life.module.common.prefs;

import android.content.Context;

import com.dk.frame.utils.PreferencesUtil;

public class UserPrefs {
    public static UserPrefs instance = null;
    /**
     * Cached copies of the stored switches, written only by loadSwitches and the matching setters.
     */
    private boolean audioSwitch;
    private boolean pushSwitch;
    private boolean wifiPicSwitch;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    /**
     * Copies the three stored switch values into the cached fields.
     */
    public void loadSwitches(Context context) {
        audioSwitch = isAudioSwitchOn(context);
        pushSwitch = isPushSwitchOn(context);
        wifiPicSwitch = isWifiPicSwitchOn(context);
    }

    public String getUserHeadPath(Context context) {
        return PreferencesUtil.getInstance().getString(context, "DB_KEY_USER_HEAD_PATH");
    }

    private void clearUserHeadPath(Context context) {
        PreferencesUtil.getInstance().remove(context, "DB_KEY_USER_HEAD_PATH");
    }

    /**
     * Stores the path and returns the same argument unchanged.
     */
    public String setUserHeadPath(Context context, String headPath) {
        PreferencesUtil.getInstance().putString(context, "DB_KEY_USER_HEAD_PATH", headPath);
        return headPath;
    }

    public boolean isAudioSwitchOn(Context context) {
        return PreferencesUtil.getInstance().getBoolean(context, "DB_KEY_USER_AUDIO_SWITCH");
    }

    public void setAudioSwitch(Context context, boolean audioSwitch) {
        PreferencesUtil.getInstance().putBoolean(context, "DB_KEY_USER_AUDIO_SWITCH", audioSwitch);
        this.audioSwitch = audioSwitch;
    }

    public boolean isPushSwitchOn(Context context) {
        return PreferencesUtil.getInstance().getBoolean(context, "DB_KEY_USER_PUSH_SWITCH");
    }

    public void setPushSwitch(Context context, boolean pushSwitch) {
        PreferencesUtil.getInstance().putBoolean(context, "DB_KEY_USER_PUSH_SWITCH", pushSwitch);
        this.pushSwitch = pushSwitch;
    }

    public boolean isWifiPicSwitchOn(Context context) {
        return PreferencesUtil.getInstance().getBoolean(context, "LIFE_DB_KEY_WIFI_PIC_SWITCH");
    }

    /**
     * The value given as pushSwitch is stored under the wifi-picture key and cached in
     * wifiPicSwitch.
     */
    public void setWifiPicSwitch(Context context, boolean pushSwitch) {
        PreferencesUtil.getInstance().putBoolean(context, "LIFE_DB_KEY_WIFI_PIC_SWITCH", pushSwitch);
        this.wifiPicSwitch = pushSwitch;
    }

    public boolean isGuideShown(Context context) {
        return PreferencesUtil.getInstance().getBoolean(context, "DB_KEY_USER_GUIDE_HASSHOW");
    }

    public void setGuideShown(Context context, boolean hasShow) {
        PreferencesUtil.getInstance().putBoolean(context, "DB_KEY_USER_GUIDE_HASSHOW", hasShow);
    }

    public String getLocationCity(Context context) {
        return PreferencesUtil.getInstance().getString(context, "DB_KEY_LOCATION_CITY");
    }

    public void setLocationCity(Context context, String city) {
        PreferencesUtil.getInstance().putString(context, "DB_KEY_LOCATION_CITY", city);
    }

    public void clearLocationCity(Context context) {
        PreferencesUtil.getInstance().remove(context, "DB_KEY_LOCATION_CITY");
    }

    /**
     * Removes the head path, then the location city, leaving all other keys in place.
     */
    public void clearUserData(Context context) {
        clearUserHeadPath(context);
        clearLocationCity(context);
    }

}
