/*
 * Observes content changes and, on each one, compares the music stream volume with the last value
 * seen. When the volumeUpDown setting is on (its default is true) and that volume moved either
 * way, it cancels notification 111 and stops both announcer services, so a volume change ends an
 * announcement.
 */
package com.evnelia.callernameannouncer.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

public class AnnouncerVolumeDetecor extends ContentObserver {


    public static boolean stopTalking = false;
    /**
     * Baseline for the next comparison, read from the music stream at construction and updated
     * only when a change is acted on.
     */
    int previousVolume;
    Context context;
    private SharedPreferences sharedPreferences;

    public AnnouncerVolumeDetecor(Context c, Handler handler) {
        super(handler);
        context = c;
        sharedPreferences = this.context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Positive when the volume dropped, e.g. 8 to 6 gives 2; negative when it rose; zero means
        // the music volume did not change and nothing happens.
        int delta = previousVolume - currentVolume;
        // With the setting off the baseline is not updated, so a later change is measured against
        // the older value.
        if (sharedPreferences.getBoolean("volumeUpDown", true)) {
            if (delta > 0) {
                previousVolume = currentVolume;

                try {
                    AnnouncerSmsServices.mNotificationManager.cancel(111);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                context.stopService(new Intent(context, AnnouncerCallService.class));
                context.stopService(new Intent(context, AnnouncerSmsServices.class));

            } else if (delta < 0) {
                previousVolume = currentVolume;

                try {
                    AnnouncerSmsServices.mNotificationManager.cancel(111);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                context.stopService(new Intent(context, AnnouncerCallService.class));
                context.stopService(new Intent(context, AnnouncerSmsServices.class));

            }
        }
    }
}
