/*
 * Starts both the SMS and call announcer services each time this receiver runs; the intent's
 * action is not checked, so any broadcast routed here starts them.
 */
package com.evnelia.callernameannouncer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

public class CallerBootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AnnouncerSmsServices.class));

        context.startService(new Intent(context, AnnouncerCallService.class));
    }
}
