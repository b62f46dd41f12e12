/*
 * Preference screen that loads its settings from an XML resource and, on every resume and pause,
 * copies any saved ringtone, notification and alarm sound choices into the system defaults through
 * RingtoneManager. Both lifecycle hooks run the same three checks. A choice is therefore pushed
 * when the screen opens and again when the user leaves it, after edits made on the screen.
 */
package com.evnelia.callernameannouncer.preferences;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.evnelia.callernameannouncer.R;

/**
 * Holds no state of its own; it reads the default shared preferences file, which is where the
 * XML-defined preference screen stores its values.
 */
public class AnnouncerSharedPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A key that was never saved leaves its system default as it is. Any exception from
            // parsing or from writing the system setting is swallowed, so the screen still opens.
            if (prefs.contains("ringtone")) {
                // The stored string is parsed as a URI; the "<unset>" fallback is not reached
                // because contains() was checked first. One try block covers all three keys, so a
                // failure on an earlier key skips the keys after it.
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, Uri.parse(prefs.getString("ringtone", "<unset>")));
            }
            if (prefs.contains("notification")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_NOTIFICATION, Uri.parse(prefs.getString("notification", "<unset>")));
            }
            if (prefs.contains("alarm")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_ALARM, Uri.parse(prefs.getString("alarm", "<unset>")));
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the onResume pass so changes picked on the screen reach the system setting
        // before the user leaves.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.contains("ringtone")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, Uri.parse(prefs.getString("ringtone", "<unset>")));
            }
            if (prefs.contains("notification")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_NOTIFICATION, Uri.parse(prefs.getString("notification", "<unset>")));
            }
            if (prefs.contains("alarm")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_ALARM, Uri.parse(prefs.getString("alarm", "<unset>")));
            }
        }
        catch (Exception ex) {
        }
    }


}
