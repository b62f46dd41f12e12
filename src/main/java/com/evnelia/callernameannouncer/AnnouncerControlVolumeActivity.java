/*
 * Volume screen with three seek bars for the ringtone, alarm and notification streams. Each
 * controls method sizes its bar to the stream's maximum, shows the current level, and writes the
 * new level whenever the bar moves. The three methods share the volumeSeekbar and audioManager
 * fields, and each overwrites them in turn. The OK button shows a loaded interstitial and finishes
 * when it closes, or finishes at once.
 */
package com.evnelia.callernameannouncer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnelia.callernameannouncer.Utils.AnnouncerInternetConnection;

public class AnnouncerControlVolumeActivity extends AnnouncerGeneralActivity {

	/**
	 * Reassigned by each controls method, so after onCreate it refers to the notification bar.
	 * Each listener keeps its own bar through the callback argument.
	 */
	private SeekBar volumeSeekbar = null;
	/**
	 * Listeners read this field when the bar moves, so they use the manager assigned last.
	 */
	private AudioManager audioManager = null;
	Button btnOK;
	
	private InterstitialAd interstitialAd;
	private AdRequest adrequest;
	
	
	AdView adView;
	AnnouncerInternetConnection announcerInternetConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.volumecontrol);

		announcerInternetConnection = new AnnouncerInternetConnection(this);

		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));

		// The ad unit id is set just above, which loadAd in requestNewInterstitial needs first.
		requestNewInterstitial();
		
adView = (AdView) findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
				.addTestDevice("7AD06162143BE4003F6510A542CA077C").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Checked once at creation. The banner is loaded whether or not the device is online.
		Boolean isInternetConnected = announcerInternetConnection
				.isConnectingToInternet();
		if (isInternetConnected) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.INVISIBLE);
		}
		btnOK = (Button) findViewById(R.id.okbtn);
		// Each method calls setVolumeControlStream, and the last call wins, so the hardware volume
		// keys end up adjusting the notification stream.
		RingToneControls();
		AlarmControls();
		NotificationControls();

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// Without a loaded ad, finish is called right away, and the listener set below has
				// nothing to close.
				if (interstitialAd.isLoaded() && interstitialAd != null) {

					interstitialAd.show();

				} else {
					finish();
				}

				// Set after show, this listener finishes the activity when the shown ad is
				// dismissed.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						
						finish();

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
	
	/**
	 * Back press skips the interstitial here and leaves directly.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Bar range equals the stream's step count. For example, if the ring stream has a maximum of 7
	 * and is at 5, the bar spans 0 to 7 at 5, and dragging to 3 sets ring volume 3. Flags 0 means
	 * no system volume panel or sound on change.
	 */
	private void RingToneControls() {
		setVolumeControlStream(AudioManager.STREAM_RING);

		try {
			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar_Ringtone);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_RING));

			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {
					audioManager.setStreamVolume(AudioManager.STREAM_RING,
							progress, 0);
				}
			});
		} catch (Exception e) {
			// A failure, such as a missing view, is only printed, so the alarm and notification
			// controls are still set up afterwards.
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as the ringtone control, applied to the alarm stream and its own bar.
	 */
	private void AlarmControls() {

		setVolumeControlStream(AudioManager.STREAM_ALARM);

		try {
			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar_Alarm);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_ALARM));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_ALARM));

			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {
					audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							progress, 0);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps for the notification stream. Running last, its setVolumeControlStream call is the
	 * one that stays in effect.
	 */
	private void NotificationControls() {

		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

		try {
			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar_Notification);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {
					audioManager.setStreamVolume(
							AudioManager.STREAM_NOTIFICATION, progress, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
