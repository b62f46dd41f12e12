/*
 * Lets the user pick one of seven speech pitch levels from a list and saves both the numeric pitch
 * and its label in the "SpeakCallerName" preferences, which the settings screen later reads for
 * its voice test. On creation the screen shows the saved label, falling back to the "normal"
 * string. A list click stops both announcer services, then calls choosePitch with the clicked
 * position. The interstitial ad is shown on list clicks and on back press when one is loaded.
 * Otherwise a new ad load is started and the action goes ahead without waiting for it.
 */
package com.evnelia.callernameannouncer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnelia.callernameannouncer.Utils.AnnouncerInternetConnection;
import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

import java.util.ArrayList;

public class ActivitySelectPitch extends AnnouncerGeneralActivity {

	ListView listView;
	TextView tvLang;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	private AdRequest adrequest;
	/**
	 * Created once in onCreate and given its ad unit id before any load. requestNewInterstitial
	 * reloads it whenever a click or back press finds it not ready.
	 */
	private InterstitialAd Interstitial_Adv;

	AdView adView;
	AnnouncerInternetConnection announcerInternetConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.speech_pitch);

		announcerInternetConnection = new AnnouncerInternetConnection(this);

		Interstitial_Adv = new InterstitialAd(this);

		// The ad unit id must be set before requestNewInterstitial calls loadAd on this object, so
		// these two steps keep this order.
		Interstitial_Adv.setAdUnitId(getResources().getString(R.string.adid));

		requestNewInterstitial();

		adView = (AdView) findViewById(R.id.adView);

		// The banner gets its own request, built like the interstitial one in
		// requestNewInterstitial.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Connectivity is checked once, at creation. The banner is loaded either way, and only its
		// visibility depends on the check.
		Boolean isInternetConnected = announcerInternetConnection
				.isConnectingToInternet();
		if (isInternetConnected) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.INVISIBLE);
		}

		// Uses the same preference file name as the settings screen, so the "pitch" float written
		// here is the one its voice test applies.
		sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		tvLang = (TextView) findViewById(R.id.textView1);

		// Before any pitch has been chosen, "pitchName" is absent, so the label shows the normal
		// string.
		tvLang.setText(sharedPref.getString("pitchName",
				getResources().getString(R.string.normal)));

		listView = (ListView) findViewById(R.id.listView1);

		ArrayList<String> strList = new ArrayList<String>();

		// The order of this list matters. Its position is the switch key in choosePitch, so
		// position 0 is the lowest pitch and 6 the highest. Reordering these lines changes which
		// value each label saves.
		strList.add(getResources().getString(R.string.vlow));
		strList.add(getResources().getString(R.string.lower));
		strList.add(getResources().getString(R.string.low));
		strList.add(getResources().getString(R.string.normal));
		strList.add(getResources().getString(R.string.high));
		strList.add(getResources().getString(R.string.higher));
		strList.add(getResources().getString(R.string.vhigh));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.text_view_layout, R.id.my_text, strList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				// A missing ad never blocks the choice: the pitch below is saved whether the ad is
				// shown or a reload is started.
				if (Interstitial_Adv.isLoaded() && Interstitial_Adv != null) {
					Interstitial_Adv.show();
				} else {
					requestNewInterstitial();
				}

				// Both services are stopped before the new pitch is written. Nothing in this class
				// starts them again.
				stopService(new Intent(ActivitySelectPitch.this,
						AnnouncerSmsServices.class));
				stopService(new Intent(ActivitySelectPitch.this,
						AnnouncerCallService.class));

				choosePitch(pos);
			}
		});

	}

	public void requestNewInterstitial() {

		adrequest = new AdRequest.Builder()
				.addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();

		Interstitial_Adv.loadAd(adrequest);
	}

	/**
	 * Turns a list position into a pitch value, with 1.0 per step around position 3, which is 1.0.
	 * For example, position 6 gives 4.0 and position 0 gives -2.0. Each case saves the float and
	 * its label, then refreshes the label view. A position outside 0 to 6 matches no case and
	 * writes nothing.
	 */
	private void choosePitch(int position) {
		switch (position) {

		case 6:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", 4.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.vhigh));
			// commit writes synchronously, so the label read back just below is the one saved
			// here.
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 5:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", 3.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.higher));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 4:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", 2.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.high));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 3:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", 1.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.normal));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 2:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", 0.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.low));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 1:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", -1.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.lower));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;

		case 0:

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("pitch", -2.0f);
			prefEditor.putString("pitchName",
					getResources().getString(R.string.vlow));
			prefEditor.commit();

			tvLang.setText(sharedPref.getString("pitchName",
					getResources().getString(R.string.normal)));
			break;
		}
	}

	/**
	 * When an ad is loaded, the activity is not finished right away. The close listener attached
	 * here finishes it once the user dismisses the ad. Without a loaded ad, the normal back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (Interstitial_Adv.isLoaded() && Interstitial_Adv != null) {
			Interstitial_Adv.show();

			Interstitial_Adv.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					finish();
				}

			});
		} else {
			super.onBackPressed();

		}
	}

}
