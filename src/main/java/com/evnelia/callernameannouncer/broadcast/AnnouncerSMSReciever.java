/*
 * Handles incoming-SMS broadcasts: it rebuilds the message from its PDUs, puts the sender's
 * contact name, spaced number and text into static fields, and restarts the SMS announcing service
 * when ringer mode and settings allow. After that, on every broadcast, it replaces the static
 * phone-state listener with a new one. That listener starts or stops the SMS service when a call
 * goes off hook, depending on the announceWhenCallReceived setting.
 */
package com.evnelia.callernameannouncer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

public class AnnouncerSMSReciever extends BroadcastReceiver {

    private static final String TAG = "AnnouncerSMSReciever";
    /**
     * Static so the SMS service can read the sender's name, message and spaced number after this
     * receiver returns.
     */
    public static String senderName = null;
    public static String message = "", inComingIntegerNumber = null;
    final SmsManager sms = SmsManager.getDefault();
    Intent smsServices;
    Intent callServices;
    AudioManager am;
    Context mContext;
    private SharedPreferences sharedPref;
    /**
     * Static so it outlives this receiver instance and the next broadcast can unregister it.
     */
    private static CallStateListener phoneListener;

    @Override
    public void onReceive(final Context context, Intent intent) {

        callServices = new Intent(context, AnnouncerCallService.class);
        smsServices = new Intent(context, AnnouncerSmsServices.class);

        mContext = context;

        Bundle intentExtras = intent.getExtras();
        sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        final String numbers = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);


        if (intentExtras != null) {
            try {
                // Each element holds the raw bytes of one PDU; a long message can arrive as
                // several.
                Object[] smsExtras = (Object[]) intentExtras.get("pdus");
                SmsMessage[] currentMessage = new SmsMessage[smsExtras.length];
                // Cleared first because the static field still holds the previous message.
                message = "";
                for (int i = 0; i < currentMessage.length; ++i) {
                    // From Android M the PDU format extra is passed so the bytes are parsed in the
                    // right encoding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) smsExtras[i], intentExtras.getString("format"));
                    } else {
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) smsExtras[i]);
                    }

                    // Sender name and spaced number come from the first PDU only.
                    if (i == 0) {

                        senderName = getContactName(currentMessage[i].getDisplayOriginatingAddress());
                        inComingIntegerNumber = currentMessage[i].getDisplayOriginatingAddress();
                        inComingIntegerNumber = inComingIntegerNumber.replaceAll(".(?=.)", "$0 ");
                        Log.e(TAG, "onReceive SMS: 1 number="+inComingIntegerNumber );

                    }
                    // Each part's body is trimmed and appended in PDU order.
                    message += currentMessage[i].getDisplayMessageBody().trim();
                }

                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (sharedPref.getBoolean("AnnouncewhileSilentMode", false)) {
                            // Stop, then start, so an instance still running from an earlier
                            // message is ended before the new start.
                            context.stopService(new Intent(context, AnnouncerSmsServices.class));
                            context.startService(new Intent(context, AnnouncerSmsServices.class));
                        }

                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (sharedPref.getBoolean("AnnouncewhileVibrationMode", false)) {
                            context.stopService(new Intent(context, AnnouncerSmsServices.class));
                            context.startService(new Intent(context, AnnouncerSmsServices.class));
                        }
                        break;
                    // Normal ringer mode always restarts the service, with no setting checked.
                    case AudioManager.RINGER_MODE_NORMAL:
                        context.stopService(new Intent(context, AnnouncerSmsServices.class));
                        context.startService(new Intent(context, AnnouncerSmsServices.class));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The previous message's listener is dropped, so one listener follows the call state.
        if (phoneListener != null) {
            phone.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new CallStateListener(context);
        phone.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Uses sharedPref and smsServices of the receiver instance that created it, as they were set
     * at that broadcast.
     */
    class CallStateListener extends PhoneStateListener {
        final Context context;

        CallStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Idle changes nothing, and ringing has no case.
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off hook starts the SMS service when announcing during calls is on,
                    // otherwise stops it.
                    if (sharedPref.getBoolean("announceWhenCallReceived", false)) {
                        context.startService(smsServices);

                    } else {
                        context.stopService(smsServices);

                    }
                    break;
            }
        }
    }

    /**
     * Same lookup as the call receiver: first display name matching the number, or "Unknown" when
     * none matches.
     */
    public String getContactName(String numberName){

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(numberName));

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);


        String contactName ="Unknown";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
        cursor.close();

        return contactName;

    }
}
