/*
 * Wraps the app's preference storage: the constructor opens the private MyPrefsFile store, and
 * clear() erases every key of the SpeakCallerName store.
 */
package com.evnelia.callernameannouncer.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;

public class announcerPreferenceManager {
    // Shared Preferences reference
    SharedPreferences mPrefs;

    // Sharedpref file name
    public static final String PREFS_NAME = "MyPrefsFile";
    private Context mContext;


    public announcerPreferenceManager(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // commit writes synchronously, so the announce settings and CALL_STATUS flag kept in
        // SpeakCallerName are gone when this returns.
        mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
