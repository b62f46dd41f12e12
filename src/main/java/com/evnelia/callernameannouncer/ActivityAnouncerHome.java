/*
 * Binds eight check boxes and two seek bars to the "SpeakCallerName" preferences, and three
 * buttons to other screens. onCreate gives each box a listener that writes its own key, gives both
 * bars an OnBarMoved, and gives the buttons an Opener. It then calls showOptions to load the
 * stored values and asks for any permission not yet granted. The reset button calls
 * preferenceManager.clear() and then showOptions, which reads the file again. Any key that is now
 * absent shows its default. The three option arrays are parallel: index i in OPTION_KEYS,
 * OPTION_DEFAULTS and OPTION_IDS describes the same box, so they must keep the same length and
 * order.
 */
package com.evnelia.callernameannouncer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnelia.callernameannouncer.SessionManager.announcerPreferenceManager;
import com.evnelia.callernameannouncer.preferences.AnnouncerSharedPreferences;

import java.util.ArrayList;

/**
 * Announcer home: sets the options in "SpeakCallerName" that the receivers and services read,
 * each shown with its reader's default, and opens the voice, volume and ringtone screens.
 */
public class ActivityAnouncerHome extends AnnouncerGeneralActivity {
    /**
     * Each key must match the reader's spelling exactly, mixed case included, because
     * SharedPreferences compares keys as plain strings.
     */
    static final String[] OPTION_KEYS = {"call", "sms", "smsContent", "AnnouncewhileSilentMode",
            "AnnouncewhileVibrationMode", "announceWhenCallReceived", "volumeUpDown", "allowVolumeLower"};
    /**
     * Lined up by index with OPTION_KEYS: call, sms and volumeUpDown default to on, and the other
     * five default to off.
     */
    static final boolean[] OPTION_DEFAULTS = {true, true, false, false, false, false, true, false};
    /**
     * Same order as OPTION_KEYS, so options[i] is found from OPTION_IDS[i] and writes
     * OPTION_KEYS[i].
     */
    static final int[] OPTION_IDS = {R.id.cb_call, R.id.cb_sms, R.id.cb_sms_content, R.id.cb_silent,
            R.id.cb_vibration, R.id.cb_during_call, R.id.cb_volume_keys, R.id.cb_volume_lower};
    /** The dangerous permissions that the receivers need to read calls, contacts and messages. */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    /** The delay bar moves in steps of this many milliseconds. */
    static final int DELAY_STEP = 500;

    /**
     * Opened once in onCreate and shared by the box listeners, OnBarMoved and showOptions. apply()
     * writes to disk later, but reads see the new value at once.
     */
    private SharedPreferences sharedPref;
    private announcerPreferenceManager preferenceManager;
    /**
     * Sized from OPTION_KEYS. If OPTION_IDS or OPTION_DEFAULTS were shorter, the loops in onCreate
     * and showOptions would throw.
     */
    CheckBox[] options = new CheckBox[OPTION_KEYS.length];
    SeekBar seekRepeat, seekDelay;
    TextView tvRepeat, tvDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anouncer_home);
        sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        preferenceManager = new announcerPreferenceManager(this);

        for (int i = 0; i < OPTION_KEYS.length; i++) {
            // Copied to a final local so each anonymous listener captures its own key rather than
            // the loop index.
            final String key = OPTION_KEYS[i];
            options[i] = (CheckBox) findViewById(OPTION_IDS[i]);
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so the stored value matches what the
                    // user now sees.
                    sharedPref.edit().putBoolean(key, ((CheckBox) v).isChecked()).apply();
                }
            });
        }
        tvRepeat = (TextView) findViewById(R.id.tv_repeat);
        tvDelay = (TextView) findViewById(R.id.tv_delay);
        seekRepeat = (SeekBar) findViewById(R.id.seek_repeat);
        seekDelay = (SeekBar) findViewById(R.id.seek_delay);
        // Each bar gets its own listener, but every listener writes both bars' values, so the two
        // keys always stay in step.
        seekRepeat.setOnSeekBarChangeListener(new OnBarMoved());
        seekDelay.setOnSeekBarChangeListener(new OnBarMoved());

        findViewById(R.id.btn_voice_settings).setOnClickListener(new Opener(AnnouncerActivitySettings.class));
        findViewById(R.id.btn_volume).setOnClickListener(new Opener(AnnouncerControlVolumeActivity.class));
        findViewById(R.id.btn_ringtones).setOnClickListener(new Opener(AnnouncerSharedPreferences.class));
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clear(), showOptions falls back to OPTION_DEFAULTS and to the bar defaults
                // of 4 repeats and 3000 ms for every absent key.
                preferenceManager.clear();
                showOptions();
            }
        });
        // Must come after all the view lookups above, because showOptions touches every box, both
        // bars and both labels.
        showOptions();
        // Runs on every launch, so a permission revoked later is asked for again.
        requestMissingPermissions();
    }

    /** Shows each stored option, or its reader's default when none is stored. */
    void showOptions() {
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            options[i].setChecked(sharedPref.getBoolean(OPTION_KEYS[i], OPTION_DEFAULTS[i]));
        }
        // The bar shows the count minus one: the default 4 becomes progress 3. Setting progress
        // from code reaches OnBarMoved with fromUser false, so loading never writes back.
        seekRepeat.setProgress(sharedPref.getInt("RepeatSpeakCount", 4) - 1);
        // The bar shows the delay in DELAY_STEP units: the default 3000 becomes 6. Integer
        // division rounds down a delay that is not a multiple of 500, so a stored 1200 shows as 2.
        seekDelay.setProgress(sharedPref.getInt("DelayInMilliSeconds", 3000) / DELAY_STEP);
        // Called here because OnBarMoved updates the labels only for the user's own moves.
        showBarValues();
    }

    void showBarValues() {
        tvRepeat.setText("Repeat the name " + (seekRepeat.getProgress() + 1) + " times");
        // The label adds 1500 to the stored delay to show the real gap: progress 2 stores 1000 and
        // reads "Pause 2500 ms".
        tvDelay.setText("Pause " + (seekDelay.getProgress() * DELAY_STEP + 1500) + " ms between repeats");
    }

    private void requestMissingPermissions() {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Collects only the permissions not yet granted, so a fully granted app shows no
            // system dialog.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Asks for all the ungranted permissions in one system request.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * Stores the bars' values when the user moves one. The call service speaks while its count is
     * at most RepeatSpeakCount (one to ten times) and waits DelayInMilliSeconds + 1500 ms between.
     */
    class OnBarMoved implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips changes made from code, such as those in showOptions, so loading stored values
            // never rewrites them.
            if (fromUser) {
                // Reads both bars instead of the moved bar's progress argument, and writes both
                // keys in one apply.
                sharedPref.edit()
                        .putInt("RepeatSpeakCount", seekRepeat.getProgress() + 1)
                        .putInt("DelayInMilliSeconds", seekDelay.getProgress() * DELAY_STEP)
                        .apply();
                showBarValues();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class Opener implements View.OnClickListener {
        final Class<?> screen;

        Opener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Starts the screen held in screen on top of this one, which stays below it in the
            // back stack.
            startActivity(new Intent(ActivityAnouncerHome.this, screen));
        }
    }
}
