/*
 * Stores and reads strings under keys in a private preferences file named data, so values survive
 * restarts of the app.
 */
package com.solritia.mathsimulator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps short texts under string keys in the app's SharedPreferences, so they outlive the activity.
 * A key never saved reads as an empty text.
 */
public class DataKeeper {
    private final SharedPreferences preferences;

    public DataKeeper(Context context) {
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public void saveText(String key, String text) {
        // apply writes to disk in the background, but a loadText straight after already sees the
        // new value.
        preferences.edit().putString(key, text).apply();
    }

    public String loadText(String key) {
        return preferences.getString(key, "");
    }
}
