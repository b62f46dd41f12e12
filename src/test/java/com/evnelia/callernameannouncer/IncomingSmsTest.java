/*
 * Tests the message path with Robolectric, along with the receivers for the volume keys and for
 * boot. receiveSms builds a received-SMS broadcast from hex PDUs. runSmsService checks that the
 * receiver stopped and then restarted AnnouncerSmsServices, then creates the service and completes
 * its engine's setup by hand. Further tests cover the reading notification and its stop action, a
 * call going off-hook after several messages, a music volume change that stops both services, and
 * the boot broadcast.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Messages, the volume keys and boot. */
@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {
    /** Two parts of one message from +15551234567: "Hello world" and "See you soon". */
    static final String[] PARTS = {
            "00040B915155214365F70000521071214365000BC8329BFD06DDDF723619",
            "00040B915155214365F70000521071214365000CD37219947FD741F3F7DB0D"};
    /** One part from +15550199999, who is not in the contacts: "Hello world". */
    static final String UNKNOWN = "00040B915155109999F90000521071214365000BC8329BFD06DDDF723619";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records started and stopped services and activities in order. Each getNext call takes the
     * oldest one left.
     */
    final ShadowApplication phone = shadowOf(app);
    final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);

    @Before
    public void phone() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("eng"));
    }

    /**
     * Turns each hex string into bytes, two hex characters per byte, and sends them as the "pdus"
     * array in the 3gpp format. It then idles the main looper so the receiver has run.
     */
    void receiveSms(String... hexParts) {
        Object[] pdus = new Object[hexParts.length];
        for (int i = 0; i < pdus.length; i++) {
            // Each byte takes two hex characters, so the length is halved. An odd-length string
            // would lose its last character.
            byte[] pdu = new byte[hexParts[i].length() / 2];
            for (int b = 0; b < pdu.length; b++) {
                pdu[b] = (byte) Integer.parseInt(hexParts[i].substring(2 * b, 2 * b + 2), 16);
            }
            pdus[i] = pdu;
        }
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's part: it runs the SMS service that the receiver started, and its engine gets ready. */
    List<String> runSmsService() {
        // The receiver stops the SMS service before starting it, so the stop is recorded first and
        // the start second.
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(AnnouncerSmsServices.class).create();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getSpokenTextList();
    }

    @Test
    public void aMessageFromAContactNamesTheSender() {
        receiveSms(PARTS);
        // Both parts come from one sender and produce a single announcement that names the
        // contact.
        assertEquals(Arrays.asList("You have a message from Alice Walker"), runSmsService());
        assertNull(phone.getNextStartedActivity());
    }

    @Test
    public void aCallAfterSeveralMessagesStartsTheReadingOnce() {
        // Two messages arrive, the recorded starts are cleared, and then the call goes off-hook.
        // Exactly one start of the SMS service must follow, not one per message.
        prefs.edit().putBoolean("announceWhenCallReceived", true).commit();
        receiveSms(PARTS);
        receiveSms(UNKNOWN);
        phone.clearStartedServices();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStartedService().getComponent().getClassName());
        assertNull(phone.getNextStartedService());
    }

    @Test
    public void readingTheTextShowsANotificationThatStopsTheReading() {
        prefs.edit().putBoolean("smsContent", true).commit();
        receiveSms(PARTS);
        List<String> spoken = runSmsService();
        // With smsContent on, the service speaks twice. The second text appends the parts with no
        // space between them.
        assertEquals("You have a message from Alice Walker and the message is Hello worldSee you soon", spoken.get(1));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reading notification is looked up by id 111. Its content intent must open
        // StopSmsSpeakingServices.
        Notification reading = shadowOf(notifications).getNotification(111);
        assertEquals("Reading your message", reading.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(reading.contentIntent).getSavedIntent();
        assertEquals(StopSmsSpeakingServices.class.getName(), tap.getComponent().getClassName());
        // Launching that activity with the saved intent must stop the SMS service.
        Robolectric.buildActivity(StopSmsSpeakingServices.class, tap).setup();
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anUnknownSenderIsAnnouncedAsAnUnknownNumber() {
        receiveSms(UNKNOWN);
        assertEquals(Arrays.asList("You have a message from an unknown number"), runSmsService());
    }

    @Test
    public void aMusicVolumeChangeStopsBothServicesUnlessTurnedOff() {
        receiveSms(PARTS);
        runSmsService();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With volumeUpDown off, a music volume change stops nothing. Once it is turned on, the
        // next change stops the call service and then the SMS service, in that order.
        prefs.edit().putBoolean("volumeUpDown", false).commit();
        changeMusicVolume(audio, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
        assertNull(phone.getNextStoppedService());

        prefs.edit().putBoolean("volumeUpDown", true).commit();
        changeMusicVolume(audio, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
        assertEquals(AnnouncerCallService.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
    }

    /** The phone's part: the volume keys set the stream, and the phone's settings tell the change. */
    void changeMusicVolume(AudioManager audio, int volume) {
        // Setting the stream alone notifies no one here, so the music volume's settings URI is
        // notified by hand and the main looper is idled to deliver the change.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsBothServices() {
        // Boot starts the SMS service first and the call service second.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AnnouncerSmsServices.class.getName(), phone.getNextStartedService().getComponent().getClassName());
        assertEquals(AnnouncerCallService.class.getName(), phone.getNextStartedService().getComponent().getClassName());
    }
}
