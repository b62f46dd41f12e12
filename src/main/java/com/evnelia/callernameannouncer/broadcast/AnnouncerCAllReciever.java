/*
 * Reacts to phone-state broadcasts by deciding whether to start or stop the caller-name announcing
 * service. On ringing with a number, it looks up the contact name and stores it, with a spaced-out
 * copy of the number, in static fields. It then starts the service depending on ringer mode, saved
 * settings and whether a call is already off hook. Off hook and idle stop the service and record
 * that status in SpeakCallerName, so a later ring can tell it comes during an active call.
 */
package com.evnelia.callernameannouncer.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

import java.util.Iterator;
import java.util.List;

public class AnnouncerCAllReciever extends BroadcastReceiver {
    public static final String TAG = "AnnouncerCAllReciever";
    /**
     * Static so the announcing service can read the current caller's name; "Unknown" when no
     * contact matches, emptied on an unrecognised state.
     */
    public static String callerName = "";
    /**
     * Number of the ringing call with a space after each character.
     */
    public static String inComingIntegerNumber;
    private AudioManager audioManager;
    Context mContext;
    Intent service_intent;
    Intent smsServices;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    static int countRepeatSpeakingName = 1;


    @Override
    public void onReceive( Context context, Intent intent ) {

        mContext = context;
        sharedPref = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        service_intent = new Intent(mContext, AnnouncerCallService.class);
        smsServices = new Intent(mContext, AnnouncerSmsServices.class);

        countRepeatSpeakingName = 1;

        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        final String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // Ringing comes once with the number and once without; the one with it announces.
            if (number == null) {
                return;
            }
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


             callerName=getContactName(number);

            inComingIntegerNumber = number;
            // The regex adds a space after every character that has another after it, e.g.
            // "+15550100" becomes "+ 1 5 5 5 0 1 0 0".
            inComingIntegerNumber = inComingIntegerNumber.replaceAll(".(?=.)", "$0 "); //add space in calling number
            Log.e(TAG, "onReceive: 1 inComingIntegerNumber="+inComingIntegerNumber );

            // CALL_STATUS false means no call is off hook, so the ringer mode decides; true means
            // this ring arrives while another call is active.
            if (getCallStatus(context) == false) {
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (sharedPref.getBoolean("AnnouncewhileSilentMode", false)) {
                            startCallService(context);
                        }

                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (sharedPref.getBoolean("AnnouncewhileVibrationMode", false)) {
                            startCallService(context);
                        }
                        break;
                    // Normal ringer mode always announces, with no setting checked.
                    case AudioManager.RINGER_MODE_NORMAL:

                            startCallService(context);

                        break;
                }

            } else if (getCallStatus(context) == true ) {
                if (sharedPref.getBoolean("announceWhenCallReceived", false)) {
                    startCallService(context);
                }
            }
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // The call ended: stop speaking and clear the flag so the next ring counts as a fresh
            // call.
            stopCallService(mContext);
            setCallStatus(false, context);
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // Answered or dialled: stop speaking and mark a call active, which sends later rings
            // to the announceWhenCallReceived check.
            stopCallService(mContext);
            setCallStatus(true, context);
        } else {
            // Any other state also clears the caller name.
            callerName = "";
            stopCallService(mContext);
        }


    }

    /**
     * Reads the flag written by setCallStatus; false when never set.
     */
    private boolean getCallStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        return prefs.getBoolean("CALL_STATUS", false);
    }

    private void setCallStatus(boolean newVal, Context context) {
        prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
        prefEditor.putBoolean("CALL_STATUS", newVal);
        prefEditor.apply();
    }

    /**
     * Scans running services for one whose class name matches AnnouncerCallService; any exception
     * is printed and treated as not running.
     */
    public boolean isTextToSpeechRunning(Context c) {
        try {
            String service_name = AnnouncerCallService.class.getName();
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                if (service_name.equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void startCallService(Context context) {
        // Skips the start when an instance already runs, so no second start request reaches it.
        if (!isTextToSpeechRunning(context)) {
            context.startService(new Intent(context, AnnouncerCallService.class));
        }
    }

    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context)) {
            Intent serviceIntent = new Intent(context, AnnouncerCallService.class);
            context.stopService(serviceIntent);
        }
    }
    /**
     * Queries the contacts phone-lookup URI for the number and returns the first match's display
     * name, or "Unknown" when the cursor is empty.
     */
    public String getContactName(String numberName){
        Log.e(TAG, "onReceive: 2 numberName="+numberName );

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(numberName));

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
       String contactName = "Unknown";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
        cursor.close();
        Log.e(TAG, "onReceive: 3 numberName="+numberName );
        return contactName;

    }


}
