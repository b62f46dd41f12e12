/*
 * Speaks an incoming call's announcement. onCreate reads the delay and repeat settings from the
 * "SpeakCallerName" preferences, and the TextToSpeech engine then calls onInit, which sets the
 * chosen language and, if call announcing is on, starts callRunnable. callRunnable calls speakOut
 * and reposts itself on the handler every delayAnnouncement ms until count passes
 * repeatAnnouncement, then stops the service. onDestroy shuts down the engine and removes any
 * pending post. When volume lowering is enabled, volumeBalancing changes the ring and music levels
 * before each utterance and restores them when it finishes.
 */
package com.evnelia.callernameannouncer.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.evnelia.callernameannouncer.R;
import com.evnelia.callernameannouncer.broadcast.AnnouncerCAllReciever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks the incoming caller's name or number on a repeating timer once TTS has initialised. It
 * reads caller data from static fields on AnnouncerCAllReciever, so callerName must be non-null
 * before onCreate runs.
 */
public class AnnouncerCallService extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    public static final String TAG = "AnnouncerCallService";
    Context mContext;
    private TextToSpeech textToSpeech;
    private SharedPreferences sharedPreferences;
    int delayAnnouncement;
    int repeatAnnouncement;
    /**
     * Ring level captured before lowering; the onDone callback in volumeBalancing reads this field
     * to restore the ring stream.
     */
    int currentRingVolume = 1;
    Thread thread;
    /**
     * Starts at 1 and is compared with <=, so the default repeatAnnouncement of 4 gives four
     * announcements (count 1 to 4).
     */
    int count = 1;
    /**
     * Set true in onCreate; while true, volumeBalancing drops the ring stream to level 1 instead
     * of keeping its current level.
     */
    boolean PauseRingtone;

    public AnnouncerCallService() {
        Log.d(TAG, "AnnouncerCallService:  AnnouncerCallService");
        // The handler binds to the looper of the thread constructing the service, so every post of
        // callRunnable runs on that thread.
        handler = new Handler();
    }

    private Handler handler;

    @Override
    public void onCreate() {
        mContext = this;
        Log.d(TAG, "onCreate:  onCreate");
        textToSpeech = new TextToSpeech(this, this);
        PauseRingtone = true;

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // Worked example: a stored 3000 gives 4500 ms between announcements, and an Unknown caller
        // adds 3500 more, for 8000 ms.
        delayAnnouncement = sharedPreferences.getInt("DelayInMilliSeconds", 3000) + 1500;

        if (AnnouncerCAllReciever.callerName.equals("Unknown")) {
            delayAnnouncement += 3500;
            Log.e(TAG, "onCreate: increasing delayAnnouncement by 2 sec");
        }
        repeatAnnouncement = sharedPreferences.getInt("RepeatSpeakCount", 4);

    }

    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            try {
                // The language code comes from "key1" and defaults to "eng". If the engine reports
                // it unavailable, the voice data install screen is launched; NEW_TASK is required
                // because a service has no activity task. setLanguage is still attempted
                // afterwards.
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                if (textToSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {

                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ArrayList<String> lang = new ArrayList<String>();
                    lang.add(sharedPreferences.getString("key1", "eng"));
                    installIntent.putStringArrayListExtra("checkVoiceDataFor", lang);
                    startActivity(installIntent);
                }
                int result = textToSpeech.setLanguage(locale);
                // Announcing starts only when the language is usable and the "call" preference
                // (default true) is on. Any exception here is logged, and then nothing is
                // spoken.
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    boolean callSender = sharedPreferences.getBoolean("call", true);
                    if (callSender) {
                        // The first announcement runs directly inside the init callback; every
                        // later one comes from a handler post.
                        callRunnable.run();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onInit: no announcement", e);
            }
        } else if (i == TextToSpeech.ERROR) {
            Log.e("Engine", "Unable to initialize Text-To-Speech engine");
        }

    }

    @Override
    public void onUtteranceCompleted(String s) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the incoming flags bitmask, which the system then reads as the start mode; with
        // flags 0 this is START_STICKY_COMPATIBILITY.
        return flags;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Builds "<name or number> <is_calling_you>" and speaks it with QUEUE_FLUSH, so
     * each repeat replaces speech still in progress. Unknown callers are announced by
     * inComingIntegerNumber.
     */
    public void speakOut() {
        try {
            String numberName = AnnouncerCAllReciever.callerName;
            Log.e(TAG, "speakOut: 2 numberName=" + numberName);
            HashMap<String, String> params = new HashMap<String, String>();
            // Every repeat uses the same utterance ID, so listener callbacks cannot tell one
            // repeat from another.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
            boolean allowVolumeLower = sharedPreferences.getBoolean("allowVolumeLower", false);
            if (numberName.equalsIgnoreCase("Unknown")) {
                Log.e(TAG, "speakOut: delayAnnouncement" + delayAnnouncement);
                Log.e(TAG, "onReceive: 1 inComingIntegerNumber=" + AnnouncerCAllReciever.inComingIntegerNumber);
                String text = AnnouncerCAllReciever.inComingIntegerNumber + " " + getResources().getString(R.string.is_calling_you);
                if (allowVolumeLower == true) {
                    volumeBalancing();
                } else {
                    Log.d("Volumer", "False");
                }
                // Rate and pitch are read again on each repeat, so a preference change applies
                // from the next announcement; 1 means normal speed and pitch.
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            } else {
                String text = numberName + " " + getResources().getString(R.string.is_calling_you);
                if (allowVolumeLower == true) {
                    volumeBalancing();
                } else {
                    Log.d("Volumer", "False");
                }
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void volumeBalancing() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both levels are read before anything changes, so the onDone callback below can put them
        // back.
        int currentRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int currentMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentRingVolume = currentRing;
        System.out.println("Music Volume:" + currentMusic);
        if (PauseRingtone == true) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager
                    .FLAG_SHOW_UI);
        } else {
            // This branch writes back the current ring level, which leaves the ring volume as it
            // was while still showing the volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRing, AudioManager
                    .FLAG_SHOW_UI);
        }
        int maxStreamMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Music goes to its maximum with no UI flag; the engine speaks on the music stream by
        // default, so this makes the announcement louder.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamMusicVolume, 0);
        // The listener is replaced on each call. onDone restores ring from the currentRingVolume
        // field, read at callback time, and music from the level captured in this call.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onDone(String s) {
                System.out.println("done");
                audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingVolume,
                        0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusic, 0);
            }
        });
    }

    // Announces the caller repeatedly, then stops the service once the repeat count is reached
    private Runnable callRunnable = new Runnable() {

        @Override
        public void run() {
            if (count <= repeatAnnouncement) {
                speakOut();
                count++;
                try {
                    // Reposts itself; the removeCallbacks call in onDestroy is what cancels a
                    // pending post.
                    handler.postDelayed(callRunnable, delayAnnouncement);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                // Stopping the service triggers onDestroy, which shuts down the speech engine.
                stopService(new Intent(AnnouncerCallService.this, AnnouncerCallService.class));
            }
        }
    };

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // Clears a pending repeat so callRunnable cannot call speakOut on an engine that has been
        // shut down.
        handler.removeCallbacks(callRunnable);
        super.onDestroy();
    }
}
