/*
 * Robolectric tests of the volume control screen and the ringtone preference screen. The first
 * test drives each seek bar and checks that the matching AudioManager stream follows it. The other
 * two either seed or leave unset the default preferences for ringtone, notification and alarm,
 * then pause the preference activity. They then read back the system sound settings that the pause
 * is expected to write.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.SeekBar;

import com.evnelia.callernameannouncer.preferences.AnnouncerSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The volume bars and the ringtone screen. */
@RunWith(RobolectricTestRunner.class)
public class VolumeAndRingtonesTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eachBarSetsItsStreamAndOkCloses() {
        AnnouncerControlVolumeActivity screen = Robolectric.buildActivity(AnnouncerControlVolumeActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] bars = {R.id.seekBar_Ringtone, R.id.seekBar_Alarm, R.id.seekBar_Notification};
        // This array is parallel to bars: bar i must drive streams[i]. Setting progress i + 1
        // gives the streams distinct volumes 1, 2 and 3, so a swapped stream would show up.
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = (SeekBar) screen.findViewById(bars[i]);
            // Each bar's maximum is expected to equal its stream's maximum, so progress maps one
            // to one onto volume steps.
            assertEquals(audio.getStreamMaxVolume(streams[i]), bar.getMax());
            bar.setProgress(i + 1);
            assertEquals(i + 1, audio.getStreamVolume(streams[i]));
        }
        screen.btnOK.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedSoundsBecomeTheSystemDefaults() {
        // commit puts the three picks on disk before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ringtone", "content://media/internal/audio/media/1")
                .putString("notification", "content://media/internal/audio/media/2")
                .putString("alarm", "content://media/internal/audio/media/3").commit();
        // The copy into system settings is expected on pause, so the activity is paused after
        // setup.
        Robolectric.buildActivity(AnnouncerSharedPreferences.class).setup().pause();

        assertEquals("content://media/internal/audio/media/1", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("content://media/internal/audio/media/2", Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        assertEquals("content://media/internal/audio/media/3", Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void soundsNeverPickedLeaveTheSystemDefaults() {
        // No ringtone key is stored in the preferences, so this system value must survive the
        // pause unchanged.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/9");
        Robolectric.buildActivity(AnnouncerSharedPreferences.class).setup().pause();
        assertEquals("content://media/internal/audio/media/9", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }
}
