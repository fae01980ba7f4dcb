package com.jalnenor.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the logged-in account and password, the privacy agreement and the
 * devices of the account (their ids, and a JSON map of id to alias).
 */
public class SharedPreferencesUtils {
    private final SharedPreferences sp;

    public SharedPreferencesUtils(Context context) {
        // One app-private file named "config", so every instance reads and writes the same values.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getUsername() {
        // Empty string when no username is saved.
        return sp.getString("username", "");
    }

    public void setUsername(String username) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        sp.edit().putString("username", username).apply();
    }

    public String getPwd() {
        return sp.getString("pwd", "");
    }

    public void setPwd(String pwd) {
        sp.edit().putString("pwd", pwd).apply();
    }

    public boolean getAgreePrivacy() {
        return sp.getBoolean("agreePrivacy", false);
    }

    public void setAgreePrivacy(boolean agreePrivacy) {
        sp.edit().putBoolean("agreePrivacy", agreePrivacy).apply();
    }

    public String getAllDid() {
        // Empty string when no device ids are saved.
        return sp.getString("allDid", "");
    }

    public void setAllDid(String allDid) {
        sp.edit().putString("allDid", allDid).apply();
    }

    public String getDidAlias() {
        // Defaults to an empty JSON object, so parsing works before any alias is saved.
        return sp.getString("didAlias", "{}");
    }

    public void setDidAlias(String didAlias) {
        sp.edit().putString("didAlias", didAlias).apply();
    }
}
