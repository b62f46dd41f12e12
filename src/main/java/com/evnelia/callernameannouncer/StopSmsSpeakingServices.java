/*
 * Activity with no content of its own that stops the SMS announcer service as soon as it is
 * created.
 */
package com.evnelia.callernameannouncer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

public class StopSmsSpeakingServices extends AnnouncerGeneralActivity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		context.stopService(new Intent(context, AnnouncerSmsServices.class));
		// It finishes immediately, so the user returns to wherever they were.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
