/*
 * Settings hub that opens the language, pitch and speech rate screens and plays a sample phrase
 * with the stored voice settings. A TextToSpeech engine is created in onCreate with this activity
 * as its init listener. onInit enables the test button once US English is accepted, testVoice
 * applies the stored language, pitch and rate before speaking, and onDestroy releases the engine.
 * The speech rate button and back press go through the interstitial. If an ad is loaded, it is
 * shown and its close listener opens the next screen or finishes. If not, a reload starts and the
 * action happens at once.
 */
package com.evnelia.callernameannouncer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnelia.callernameannouncer.Utils.AnnouncerInternetConnection;

import java.util.Locale;

public class AnnouncerActivitySettings extends AnnouncerGeneralActivity
		implements TextToSpeech.OnInitListener {

	Button button_Languages, button_Speech_Rate;
	private ImageView appshare, photoEffects;

	private AdRequest adrequest;
	private InterstitialAd interstitialAd;
	Button btn_remove_setting, btn_pitch, btn_testvoice;

	/**
	 * Created in onCreate, used by testVoice, and stopped and shut down in onDestroy.
	 */
	private TextToSpeech tts_sample;

	private SharedPreferences sharedPreferences;

	AdView adView;
	AnnouncerInternetConnection announcerInternetConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		// Same preference file the pitch screen writes, so testVoice picks up the latest saved
		// pitch.
		sharedPreferences = getSharedPreferences("SpeakCallerName",
				Context.MODE_PRIVATE);

		announcerInternetConnection = new AnnouncerInternetConnection(this);

		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));

		requestNewInterstitial();

		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		Boolean isInternetConnected = announcerInternetConnection
				.isConnectingToInternet();
		if (isInternetConnected) {
			adView.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the banner's layout space when offline.
			adView.setVisibility(View.GONE);
		}

		button_Languages = (Button) findViewById(R.id.button_Languages);
		button_Speech_Rate = (Button) findViewById(R.id.button_Speech_Rate);

		btn_pitch = (Button) findViewById(R.id.pitch_btn);
		btn_testvoice = (Button) findViewById(R.id.test_voice_btn);

		button_Languages.setTypeface(monserratFontBold);
		button_Speech_Rate.setTypeface(monserratFontBold);
		btn_pitch.setTypeface(monserratFontBold);
		btn_testvoice.setTypeface(monserratFontBold);

		// ------Creating Instance for TextToSpeech and giving
		// context----------------

		tts_sample = new TextToSpeech(this, this);

		button_Languages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AnnouncerActivitySettings.this,
						AnnouncerActivitySelectLanguage.class));

			}
		});

		btn_pitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(AnnouncerActivitySettings.this,
						ActivitySelectPitch.class));

			}
		});

		btn_testvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				testVoice();
			}
		});

		button_Speech_Rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the ad is shown, the speech rate screen opens only from onAdClosed below,
				// not here.
				if (interstitialAd.isLoaded() && interstitialAd != null) {

					interstitialAd.show();

				} else {
					requestNewInterstitial();
					startActivity(new Intent(AnnouncerActivitySettings.this,
							AnnouncerSpeechRate.class));

				}

				// Each click installs a new listener that replaces whatever was set before,
				// including one from onBackPressed. Closing the ad then reloads and opens the
				// speech rate screen.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						requestNewInterstitial();
						startActivity(new Intent(AnnouncerActivitySettings.this,
								AnnouncerSpeechRate.class));

					}

				});

			}
		});

	}

	public void requestNewInterstitial() {

		adrequest = new AdRequest.Builder()
				.addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();

		interstitialAd.loadAd(adrequest);
	}

	@Override
	public void onBackPressed() {

		// Same pattern as the speech rate button, except the final step is finish instead of
		// opening a screen.
		if (interstitialAd.isLoaded() && interstitialAd != null) {

			interstitialAd.show();

		} else {
			requestNewInterstitial();
			finish();
		}

		// Replacing the listener here means closing an ad shown by this back press reloads and
		// finishes the activity.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				requestNewInterstitial();
				finish();

			}

		});
	}

	/**
	 * Reads the language code from "key1", defaulting to "eng", and the pitch and rate floats,
	 * each defaulting to 1.0. Saved pitches range from -2.0 to 4.0 as written by the pitch screen.
	 * QUEUE_FLUSH drops any phrase still playing. The toast appears whenever these calls return
	 * without throwing.
	 */
	private void testVoice() {

		try {

			String speech_voice_txt = getResources()
					.getString(R.string.samplespeak);
			String lang_code = sharedPreferences.getString("key1", "eng");

			tts_sample.setLanguage(new Locale(lang_code));
			tts_sample.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
			tts_sample.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));

			tts_sample.speak(speech_voice_txt, TextToSpeech.QUEUE_FLUSH, null);

			Toast.makeText(this, "Voice working great !", Toast.LENGTH_LONG)
					.show();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	public void onDestroy() {

		// stop ends any phrase in progress before shutdown releases the engine.
		if (tts_sample != null) {
			tts_sample.stop();
			tts_sample.shutdown();
		}

		super.onDestroy();
	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			int result = tts_sample.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				btn_testvoice.setEnabled(true);
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}

}
