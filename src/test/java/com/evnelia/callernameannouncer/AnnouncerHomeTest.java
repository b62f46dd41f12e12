/*
 * Drives ActivityAnouncerHome through its views with Robolectric, checking what lands in the
 * "SpeakCallerName" file and which screens start. The first test walks a full cycle: defaults at
 * launch, clicks and bar moves stored under the readers' keys, then reset back to the defaults.
 * The second test clicks the three navigation buttons in turn.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.evnelia.callernameannouncer.preferences.AnnouncerSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The announcer home sets the options that the receivers and services read. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncerHomeTest {

    /**
     * setProgress alone reaches the listener with fromUser false, which the screen ignores. The
     * listener is therefore called again by hand with true, as a drag would.
     */
    static void moveBar(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void optionsAreStoredUnderTheReadersKeysAndResetShowsTheDefaults() {
        ActivityAnouncerHome home = Robolectric.buildActivity(ActivityAnouncerHome.class).setup().get();
        SharedPreferences prefs = home.getSharedPreferences("SpeakCallerName", 0);
        // Launch must have asked for READ_CONTACTS among the ungranted permissions.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        assertTrue(home.options[0].isChecked());
        assertFalse(home.options[2].isChecked());
        // Nothing is stored yet, so the default of 4 repeats shows as progress 3.
        assertEquals(3, home.seekRepeat.getProgress());

        home.findViewById(R.id.cb_call).performClick();
        home.findViewById(R.id.cb_sms_content).performClick();
        home.findViewById(R.id.cb_silent).performClick();
        // Progress 1 stores RepeatSpeakCount 2, and seekDelay at progress 2 stores 2 × 500 = 1000
        // ms, which the label shows as 1000 + 1500 = 2500.
        moveBar(home.seekRepeat, 1);
        moveBar(home.seekDelay, 2);
        assertFalse(prefs.getBoolean("call", true));
        assertTrue(prefs.getBoolean("smsContent", false));
        assertTrue(prefs.getBoolean("AnnouncewhileSilentMode", false));
        assertEquals(2, prefs.getInt("RepeatSpeakCount", 4));
        assertEquals(1000, prefs.getInt("DelayInMilliSeconds", 3000));
        assertEquals("Pause 2500 ms between repeats", home.tvDelay.getText().toString());

        home.findViewById(R.id.btn_reset).performClick();
        // Reset leaves the file empty, so the views return to their defaults: delay 3000 / 500
        // gives progress 6.
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(home.options[0].isChecked());
        assertFalse(home.options[2].isChecked());
        assertEquals(3, home.seekRepeat.getProgress());
        assertEquals(6, home.seekDelay.getProgress());
    }

    @Test
    public void buttonsOpenTheVoiceVolumeAndRingtoneScreens() {
        ActivityAnouncerHome home = Robolectric.buildActivity(ActivityAnouncerHome.class).setup().get();
        int[] buttons = {R.id.btn_voice_settings, R.id.btn_volume, R.id.btn_ringtones};
        Class<?>[] screens = {AnnouncerActivitySettings.class, AnnouncerControlVolumeActivity.class,
                AnnouncerSharedPreferences.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity hands out the started intents in order, so each click is
            // matched with its own screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
