/*
 * Announces an incoming SMS by speech. onCreate opens the "SpeakCallerName" preferences, creates
 * the TextToSpeech engine and registers a volume content observer. The engine then calls onInit,
 * which registers a completion callback, sets the chosen language and calls speakOut if sender or
 * content announcing is enabled. speakOut tags each utterance with mId and, when it speaks the
 * message text, posts a notification under the same id. The completion callback cancels that
 * notification when the utterance with that id finishes. onDestroy shuts down the engine and
 * unregisters the observer.
 */
package com.evnelia.callernameannouncer.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.evnelia.callernameannouncer.R;
import com.evnelia.callernameannouncer.StopSmsSpeakingServices;
import com.evnelia.callernameannouncer.broadcast.AnnouncerSMSReciever;
import com.evnelia.callernameannouncer.listener.AnnouncerVolumeDetecor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks an incoming SMS sender, and optionally its text, once TTS has initialised. It reads
 * static fields on AnnouncerSMSReciever, and senderName must be non-null when speakOut runs.
 */
public class AnnouncerSmsServices extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    private Context mContext;
    private TextToSpeech textToSpeech;
    private SharedPreferences sharedPreferences;
    private AnnouncerVolumeDetecor announcerVolumeDetecor;
    /**
     * Static and assigned only in getNotificationBar; the completion callbacks check it for null,
     * so they do nothing until a notification has been posted.
     */
    public static NotificationManager mNotificationManager;
    /**
     * One number in three roles: the notification id, the PendingIntent request code and, as the
     * string "111", the utterance ID that ties a finished utterance to its notification.
     */
    public  int mId = 111;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        textToSpeech = new TextToSpeech(this, this);
        // The observer gets a handler on the thread running onCreate, so its change callbacks are
        // delivered on that thread.
        announcerVolumeDetecor = new AnnouncerVolumeDetecor(this, new Handler());
        // Passing true also watches descendant URIs, so any change under Settings.System reaches
        // the detector; onDestroy must unregister it.
        this.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true, announcerVolumeDetecor);
    }

    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            try {
                // API 16 and later use UtteranceProgressListener; older versions fall back to this
                // service's onUtteranceCompleted, which applies the same cancel rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceID) {

                        }
                        @Override
                        public void onDone(String utteranceID) {
                            // "" + mId turns 111 into "111", which matches the utterance ID set in
                            // speakOut.
                            if (utteranceID.equals("" + mId) && mNotificationManager != null) {
                                mNotificationManager.cancel(mId);
                                Log.d("testing", utteranceID);
                            }
                        }

                        @Deprecated
                        @Override
                        public void onError(String utteranceID) {

                        }

                    });
                } else {
                    textToSpeech.setOnUtteranceCompletedListener(this);
                }
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                // As in the call service: a missing language opens the install screen in a new
                // task, and setLanguage is still attempted.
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
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    boolean smsContent = sharedPreferences.getBoolean("smsContent", false);
                    boolean smsSender = sharedPreferences.getBoolean("sms", true);
                    // Either preference is enough to speak; with the defaults (sms true,
                    // smsContent false), only the sender line is spoken.
                    if (smsSender || smsContent) {
                        speakOut();
                    }
                } else {
                    Log.i("Language: ", "Language is not Available");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == TextToSpeech.ERROR) {
            Log.i("Not Initialize: ", "Text-To-Speech engine");
        }
    }

    /**
     * Speaks up to two lines, each with QUEUE_FLUSH and utterance ID mId, and turns hyphens into
     * spaces first, for example "12-34" is spoken as "12 34".
     */
    private void speakOut() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + mId);
            boolean smsSender = sharedPreferences.getBoolean("sms", true);
            // With both preferences on, the message line uses QUEUE_FLUSH and cuts
            // off this sender line, so only the message line is heard in full.
            if (smsSender) {
                String senderName = AnnouncerSMSReciever.senderName;
                // For an unknown sender this line speaks the unknown_number string rather than the
                // number; the content branch below speaks inComingIntegerNumber instead.
                if (senderName.equalsIgnoreCase("Unknown")) {
                    String text = getResources().getString(R.string.you_have_a_message_from) + " " +
                            getResources().getString(R.string.unknown_number);
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.speak(text.replace("-"," "), TextToSpeech.QUEUE_FLUSH, params);
                } else {
                    String text = getResources().getString(R.string.you_have_a_message_from) + " " +
                            senderName;
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.speak(text.replace("-"," "), TextToSpeech.QUEUE_FLUSH, params);
                }
            }
            boolean smsContent = sharedPreferences.getBoolean("smsContent", false);
            if (smsContent) {
                String senderName = AnnouncerSMSReciever.senderName;
                String content = AnnouncerSMSReciever.message;
                if (senderName.equalsIgnoreCase("Unknown")) {
                    String text = getResources().getString(R.string.you_have_a_message_from) + " " +
                            AnnouncerSMSReciever.inComingIntegerNumber + " " +
                            getResources().getString(R.string.and_the_message_is) + " " + content;
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.speak(text.replace("-"," "), TextToSpeech.QUEUE_FLUSH, params);
                    // A notification is posted only when message content is spoken, and tapping it
                    // opens StopSmsSpeakingServices; the completion callbacks cancel it once
                    // utterance "111" finishes.
                    getNotificationBar();
                } else {
                    String text = getResources().getString(R.string.you_have_a_message_from) + " " +
                            senderName + " " + getResources().getString(R.string.and_the_message_is)
                            + " " + content;
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.speak(text.replace("-"," "), TextToSpeech.QUEUE_FLUSH, params);
                    getNotificationBar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the incoming flags bitmask, which the system reads as the start mode.
        return flags;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void getNotificationBar() {
        // The notification is auto-cancelling, so a tap both dismisses it and opens
        // StopSmsSpeakingServices.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.announcing))
                        .setContentText(getResources().getString(R.string.remove_tab))
                        .setAutoCancel(true);
        Intent resultIntent = new Intent(this, StopSmsSpeakingServices.class);
        // The back stack is built from the parent that StopSmsSpeakingServices declares, so Back
        // from it follows that parent chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(StopSmsSpeakingServices.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code mId with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
        // extras instead of creating a new one each time.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        mId,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // Stores the manager in the static field, which enables the cancel in the completion
        // callbacks.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification m = mBuilder.build();
        // ONLY_ALERT_ONCE keeps a re-post under the same id from alerting again; notify with mId
        // replaces any earlier notification from this service.
        m.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(mId, m);
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        try {
            // Pairs with the register in onCreate; IllegalStateException is caught and logged so
            // super.onDestroy still runs.
            this.getContentResolver().unregisterContentObserver(announcerVolumeDetecor);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onUtteranceCompleted(String utteranceID) {
        // Reached only on versions before API 16, where onInit registered this service as the
        // completion listener.
        if (utteranceID.equals("" + mId) && mNotificationManager != null) {
            mNotificationManager.cancel(mId);
        }
    }
}
