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
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Empties the "SpeakCallerName" preferences read by the receivers and volume observer;
     * commit() writes synchronously before returning.
     */
    public void clear() {
        mContext.getSharedPreferences("SpeakCallerName", 0).edit().clear().commit();
    }
}
