/* Stand-in for EasyPrefs (not served here): static access to one SharedPreferences file. */
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    private static SharedPreferences sPrefs;

    private Prefs() {
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) throw new IllegalStateException("Prefs.Builder().build() has not run");
        return sPrefs;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static class Builder {
        private Context mContext;
        private String mName;
        private int mMode = Context.MODE_PRIVATE;
        private boolean mUseDefault;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPrefsName(String name) {
            mName = name;
            return this;
        }

        public Builder setMode(int mode) {
            mMode = mode;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            mUseDefault = useDefault;
            return this;
        }

        public void build() {
            // Without a name this uses the package name plus _preferences, where EasyPrefs uses
            // the bare package name and also treats an empty name as unset.
            String name = mUseDefault || mName == null ? mContext.getPackageName() + "_preferences" : mName;
            sPrefs = mContext.getSharedPreferences(name, mMode);
        }
    }
}
