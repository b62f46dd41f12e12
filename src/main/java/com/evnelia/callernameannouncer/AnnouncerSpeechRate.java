/*
 * Lets the user pick one of five speech rates and stores the choice in the "SpeakCallerName"
 * preferences as a float "rate" plus a display label "rateName". onCreate sets up a banner and an
 * interstitial ad, shows the stored label, and fills the list from slowest to fastest. Tapping a
 * row shows or reloads the interstitial, stops the SMS and call announcer services, then passes
 * the row position to chooseSpeechRate. chooseSpeechRate saves the matching rate and label and
 * refreshes the label.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnelia.callernameannouncer.Utils.AnnouncerInternetConnection;
import com.evnelia.callernameannouncer.services.AnnouncerCallService;
import com.evnelia.callernameannouncer.services.AnnouncerSmsServices;

import java.util.ArrayList;

public class AnnouncerSpeechRate extends AnnouncerGeneralActivity {

	ListView listView;
	TextView tvLang;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;

	private AdRequest adrequest;
	private InterstitialAd Interstitial_Adv;
	AnnouncerInternetConnection announcerInternetConnection;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_rate);
		announcerInternetConnection = new AnnouncerInternetConnection(this);
		Interstitial_Adv = new InterstitialAd(this);
		// The ad unit id must be set before requestNewInterstitial loads into this ad.
		Interstitial_Adv.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adrequest2 = new AdRequest.Builder().addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();
		adView.loadAd(adrequest2);
		
		// The banner load is requested either way; connectivity only decides whether it is
		// visible.
		if (announcerInternetConnection.isConnectingToInternet()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.INVISIBLE);
		}

		sharedPref = getSharedPreferences("SpeakCallerName",
				Context.MODE_PRIVATE);

		tvLang = (TextView) findViewById(R.id.textView1);
		// Before any rate has been chosen, "rateName" is absent, so the normal label is shown.
		tvLang.setText("" + sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		listView = (ListView) findViewById(R.id.listView1);
		// The order of this list is what chooseSpeechRate relies on: position 0 is very slow and
		// position 4 is very fast.
		ArrayList<String> speechRateList = new ArrayList<String>();
		speechRateList.add(getResources().getString(R.string.vslow));
		speechRateList.add(getResources().getString(R.string.slow));
		speechRateList.add(getResources().getString(R.string.normal));
		speechRateList.add(getResources().getString(R.string.fast));
		speechRateList.add(getResources().getString(R.string.vfast));
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.text_view_layout, R.id.my_text, speechRateList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// If no interstitial is ready, a new load starts so a later tap can show one.
				if (Interstitial_Adv.isLoaded() && Interstitial_Adv != null) {
					Interstitial_Adv.show();
				} else {
					requestNewInterstitial();
				}
				// Both announcer services are stopped before the new rate is written.
				stopService(new Intent(AnnouncerSpeechRate.this, AnnouncerSmsServices.class));
				stopService(new Intent(AnnouncerSpeechRate.this, AnnouncerCallService.class));
				chooseSpeechRate(position);
			}
		});

	}
	/**
	 * Builds a fresh request and starts loading the interstitial again.
	 */
	public void requestNewInterstitial() {

		adrequest = new AdRequest.Builder().addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();
		Interstitial_Adv.loadAd(adrequest);
	}
	/**
	 * Maps a list position to a rate: 0→0.5f, 1→0.75f, 2→1.0f, 3→1.5f, 4→2f. For example, tapping
	 * "fast" gives position 3, which stores 1.5f with the fast label. Any other position changes
	 * nothing.
	 */
	private void chooseSpeechRate(int position) {
		
		if (position == 4) {
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 2f);
			prefEditor.putString("rateName", getResources().getString(R.string.vfast));
			// commit writes synchronously, so the read on the next line already sees the new
			// label.
			prefEditor.commit();
			tvLang.setText("" + sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}else if (position == 3) {
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 1.5f);
			prefEditor.putString("rateName", getResources().getString(R.string.fast));
			prefEditor.commit();
			tvLang.setText("" + sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}else if (position == 2) {
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 1.0f);
			prefEditor.putString("rateName", getResources().getString(R.string.normal));
			prefEditor.commit();
			tvLang.setText(""
					+ sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}else if (position == 1) {
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 0.75f);
			prefEditor.putString("rateName", getResources().getString(R.string.slow));
			prefEditor.commit();
			tvLang.setText("" + sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}else if (position == 0) {
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 0.5f);
			prefEditor.putString("rateName", getResources().getString(R.string.vslow));
			prefEditor.commit();
			tvLang.setText("" + sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}
		
	}




}
