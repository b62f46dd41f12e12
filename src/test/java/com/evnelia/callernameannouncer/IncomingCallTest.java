/*
 * Tests the incoming-call path with Robolectric. A phone-state broadcast reaches the call
 * receiver, which may start AnnouncerCallService; the test then creates that service itself and
 * completes its speech engine's setup by hand. Each test stores options in "SpeakCallerName"
 * first, sends broadcasts through phoneState, and checks started and stopped services, spoken
 * text, language, voice parameters and stream volumes. Idling the main looper drives time, so the
 * repeat gaps are checked to the millisecond. The contact table and an available English locale
 * are installed before every test.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** A ringing phone is announced by AnnouncerCAllReciever and AnnouncerCallService. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file the receivers read. Tests write it with commit so the values are in place
     * before the broadcast is sent.
     */
    final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);

    @Before
    public void phone() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("eng"));
    }

    /**
     * Sends the phone-state broadcast with its state and number, then idles the main looper so the
     * receiver has run before the caller asserts.
     */
    void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started-service intent, so each call checks a single start. It is false when
     * nothing started or when another service started.
     */
    boolean startedCallService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started != null && AnnouncerCallService.class.getName().equals(started.getComponent().getClassName());
    }

    /** The phone's part: it runs the service whose start was asked for, and its engine gets ready. */
    static ShadowTextToSpeech runCallService() {
        // Creating the service makes it build its TextToSpeech. The latest instance is taken right
        // after, so it belongs to this service.
        Robolectric.buildService(AnnouncerCallService.class).create();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine never calls back on its own here. Calling onInit with SUCCESS is what lets
        // the service start speaking.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void ringingFromAContactSpeaksTheNameRepeatedlyThenStops() {
        // Three repeats with a stored delay of 1000 ms give a gap of 1000 + 1500 = 2500 ms. key1
        // selects the language, and pitch and rate shape the voice.
        prefs.edit().putInt("RepeatSpeakCount", 3).putInt("DelayInMilliSeconds", 1000)
                .putString("key1", "fra").putFloat("pitch", 2.0f).putFloat("rate", 0.75f).commit();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fra"));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        assertTrue(startedCallService());

        ShadowTextToSpeech tts = runCallService();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(new Locale("fra"), tts.getCurrentLanguage());
        assertEquals(Arrays.asList("Alice Walker is calling you"), tts.getSpokenTextList());
        // Pitch 2.0 and rate 0.75 reach the speech parameters multiplied by 100, as 200 and 75.
        assertEquals(200, VoiceSettingsTest.voiceParams().getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(75, VoiceSettingsTest.voiceParams().getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // At 2499 ms only the first announcement has been spoken; the second is due at exactly
        // 2500.
        advance(2499);
        assertEquals(1, tts.getSpokenTextList().size());
        advance(1);
        advance(2500);
        // After 2500 and then 5000 ms, all three announcements are done, and the service has not
        // stopped yet.
        assertEquals(3, tts.getSpokenTextList().size());
        assertNull(shadowOf(app).getNextStoppedService());
        // One more gap adds no fourth announcement because the count has reached RepeatSpeakCount,
        // and the service then stops itself.
        advance(2500);
        assertEquals(3, tts.getSpokenTextList().size());
        assertEquals(AnnouncerCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theRingingBroadcastWithoutTheNumberLeavesItToTheOneWithIt() {
        // A ringing broadcast without a number starts nothing; only the broadcast that carries the
        // number starts the service.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertFalse(startedCallService());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        assertTrue(startedCallService());
    }

    @Test
    public void loweredVolumesComeBackWhenTheNameHasBeenSpoken() {
        // With allowVolumeLower on, speaking drops the ring stream to 1 and raises music to its
        // maximum. Both return to their earlier values, 3 and 4, once the main looper has run.
        prefs.edit().putBoolean("allowVolumeLower", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        runCallService();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anUnknownNumberIsSpokenDigitByDigitWithTheLongerGap() {
        // Two repeats and no stored delay. A number missing from the contacts is spoken with a
        // space between each digit.
        prefs.edit().putInt("RepeatSpeakCount", 2).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
        assertTrue(startedCallService());

        ShadowTextToSpeech tts = runCallService();
        assertEquals("5 5 5 0 1 9 9 is calling you", tts.getLastSpokenText());
        // The second announcement of an unknown number is due at 3000 + 1500 + 3500 = 8000 ms, so
        // at 7999 only one has been spoken.
        advance(3000 + 1500 + 3500 - 1);
        assertEquals(1, tts.getSpokenTextList().size());
        advance(1);
        assertEquals(2, tts.getSpokenTextList().size());
    }

    @Test
    public void silentAndVibrateAnnounceOnlyWithTheirOptions() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE};
        String[] options = {"AnnouncewhileSilentMode", "AnnouncewhileVibrationMode"};
        // In each ringer mode, a ring first starts nothing while the option is unset. Once the
        // option is stored, the same ring starts the service. The silent option stays on while
        // vibrate is tested.
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
            assertFalse(startedCallService());
            prefs.edit().putBoolean(options[i], true).commit();
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
            assertTrue(startedCallService());
        }
    }

    @Test
    public void aSecondCallDuringACallIsAnnouncedOnlyWithItsOption() {
        // Off-hook with no number stores CALL_STATUS true, which marks a call in progress for the
        // next ringing check.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(prefs.getBoolean("CALL_STATUS", false));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550001111");
        assertFalse(startedCallService());
        // With announceWhenCallReceived stored, the same second ring is announced.
        prefs.edit().putBoolean("announceWhenCallReceived", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550001111");
        assertTrue(startedCallService());

        // Idle stores CALL_STATUS false again, ending the in-call state.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(prefs.getBoolean("CALL_STATUS", true));
    }
}
