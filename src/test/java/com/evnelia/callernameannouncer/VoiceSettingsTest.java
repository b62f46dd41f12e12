/*
 * Robolectric tests that drive the voice settings screen and its language, rate and pitch pickers.
 * They check what each screen leaves in the "SpeakCallerName" preferences, what the shadowed
 * TextToSpeech engine last spoke, and with which language and parameters. They also check which
 * services were stopped. Each test builds its activity and, where speech is involved, lets
 * engineReady fire the init callback before clicking. Stored rate and pitch floats are expected to
 * reach the engine scaled by 100.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** The voice settings and the language, speech-rate and pitch screens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    /**
     * The Robolectric runner sets up a fresh application for each test, so these preferences start
     * empty in every test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE. The tests seed and read keys such as key1, rate and pitch in
     * this file, so the activities under test are expected to use the same file name.
     */
    final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);

    /** The phone's part: the engine reports that it is ready. */
    static ShadowTextToSpeech engineReady() {
        // This takes the most recently created engine, so it must be called after the activity
        // under test has been set up.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The activity only applies language, rate and pitch once the shadow engine reports
        // SUCCESS, and this hand-fired onInit is what supplies it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The rate and pitch that the engine was set to, in hundredths. */
    static Bundle voiceParams() {
        // The shadow offers no getter for rate and pitch, so this reads the private mParams bundle
        // of the real TextToSpeech object by reflection. For example, a stored rate of 1.5f shows
        // up here as the int 150.
        return ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
    }

    /**
     * Stopped services are dequeued in order, so this expects the SMS service to stop before the
     * call service. Each call consumes one entry, and if either stop is absent the check fails.
     */
    static void assertStoppedBothServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(AnnouncerSmsServices.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(AnnouncerCallService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void testVoiceSpeaksTheSampleWithTheStoredVoice() {
        // key1 holds the language code that becomes the engine's Locale. commit writes the values
        // before setup lets the activity read them.
        prefs.edit().putString("key1", "fra").putFloat("pitch", 2.0f).putFloat("rate", 1.5f).commit();
        AnnouncerActivitySettings settings = Robolectric.buildActivity(AnnouncerActivitySettings.class).setup().get();
        // This must follow setup, because the engine is created while the activity starts.
        ShadowTextToSpeech tts = engineReady();

        settings.btn_testvoice.performClick();
        assertEquals(settings.getString(R.string.samplespeak), tts.getLastSpokenText());
        assertEquals(new Locale("fra"), tts.getCurrentLanguage());
        // A pitch of 2.0f times 100 gives 200, and a rate of 1.5f gives 150.
        assertEquals(200, voiceParams().getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(150, voiceParams().getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // The arrays are parallel: button i must open screens[i]. getNextStartedActivity dequeues,
        // so the click order is the order checked.
        int[] buttons = {R.id.button_Languages, R.id.button_Speech_Rate, R.id.pitch_btn};
        Class<?>[] screens = {AnnouncerActivitySelectLanguage.class, AnnouncerSpeechRate.class, ActivitySelectPitch.class};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void languagePickStoresItStopsTheServicesAndConfirms() {
        // Only Locale.US is made available to the shadow engine, which is why the list is expected
        // to hold exactly one entry.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // This rate of 0.5f should reach the engine as 50 after the pick.
        prefs.edit().putFloat("rate", 0.5f).commit();
        ActivityController<AnnouncerActivitySelectLanguage> controller = Robolectric.buildActivity(AnnouncerActivitySelectLanguage.class).setup();
        AnnouncerActivitySelectLanguage screen = controller.get();
        ShadowTextToSpeech tts = engineReady();

        ListView list = screen.listView;
        assertEquals(1, list.getCount());
        // Position 0 is the single English entry. The view argument is null, so the click listener
        // is expected to use only the position.
        list.performItemClick(null, 0, 0);
        assertEquals("eng", prefs.getString("key1", null));
        // The same three-letter code is expected in lower case under key1 and upper case under
        // key2.
        assertEquals("ENG", prefs.getString("key2", null));
        assertEquals("English", prefs.getString("lang", null));
        assertEquals("English", screen.tvLang.getText().toString());
        assertStoppedBothServices();
        assertEquals("You have selected English", tts.getLastSpokenText());
        assertEquals(new Locale("eng"), tts.getCurrentLanguage());
        assertEquals(50, voiceParams().getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // Destroying the activity is expected to shut the engine down.
        controller.destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void ratePickStoresTheRateAndShowsItsName() {
        // No rate is stored yet, so the label is expected to show the default name Normal.
        AnnouncerSpeechRate screen = Robolectric.buildActivity(AnnouncerSpeechRate.class).setup().get();
        assertEquals("Normal", screen.tvLang.getText().toString());
        assertEquals(5, screen.listView.getCount());

        // Position 1 of the five entries is expected to map to 0.75f and the name Slow. The float
        // checks use a delta of 0, so the value must be exact.
        screen.listView.performItemClick(null, 1, 1);
        assertEquals(0.75f, prefs.getFloat("rate", 0), 0);
        assertEquals("Slow", prefs.getString("rateName", null));
        assertEquals("Slow", screen.tvLang.getText().toString());
        assertStoppedBothServices();
    }

    @Test
    public void pitchPickStoresThePitchAndShowsItsName() {
        ActivitySelectPitch screen = Robolectric.buildActivity(ActivitySelectPitch.class).setup().get();
        assertEquals(7, screen.listView.getCount());

        // Position 5 of the seven entries is expected to map to 3.0f and the name Higher.
        screen.listView.performItemClick(null, 5, 5);
        assertEquals(3.0f, prefs.getFloat("pitch", 0), 0);
        assertEquals("Higher", prefs.getString("pitchName", null));
        assertEquals("Higher", screen.tvLang.getText().toString());
        assertStoppedBothServices();
    }
}
