/*
 * Lets the user pick the text-to-speech language the app stores, and confirms the choice aloud.
 * onCreate loads the layout and ads, shows the saved language name from the "SpeakCallerName"
 * preferences, and starts a TextToSpeech engine. The engine's asynchronous onInit callback builds
 * the selectable list from device locales the engine can handle, filtered by a fixed set of
 * three-letter codes. Tapping an entry shows or reloads an interstitial ad, stops the call and SMS
 * services, and passes the entry's text to choose. choose saves codes and a name under key1, key2
 * and lang, then speaks through the same engine.
 */
package com.evnelia.callernameannouncer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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
import java.util.Locale;

/**
 * Acts as its own TextToSpeech.OnInitListener, so the list gets its adapter and click listener
 * only after the engine created in onCreate has finished starting; until then no adapter is set.
 */
public class AnnouncerActivitySelectLanguage extends AnnouncerGeneralActivity implements TextToSpeech.OnInitListener {

	/**
	 * Looked up in onCreate and again in onInit; the adapter and item listener are attached only
	 * in onInit.
	 */
	ListView listView;
	/**
	 * Shows a language name: the saved "lang" value on start, then the tapped item's text.
	 */
	TextView tvLang;
	/**
	 * Created in onCreate and shut down in onDestroy; onInit queries it once per locale, and
	 * choose sets its language and rate and speaks with it.
	 */
	TextToSpeech tts;
	/**
	 * Handle to the private "SpeakCallerName" preferences file, which is read for lang and rate
	 * and written by choose.
	 */
	private SharedPreferences sharedPref;
	/**
	 * Reassigned from sharedPref.edit() inside each matching block of choose, before that block's
	 * puts and commit.
	 */
	private SharedPreferences.Editor prefEditor;
	AdView adView;
	private AdRequest adrequest;
	/**
	 * Created in onCreate with the ad unit id from resources, loaded by requestNewInterstitial,
	 * and shown on a list tap once it has loaded.
	 */
	private InterstitialAd Interstitial_Adv;
	/**
	 * Used only in onCreate, to decide whether the banner is visible.
	 */
	AnnouncerInternetConnection cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_language);
		
		// The name "SpeakCallerName" selects the preferences file that holds lang, key1, key2 and
		// rate; MODE_PRIVATE limits the file to this app.
		sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
		
		cd    = new AnnouncerInternetConnection(this);
		// The first interstitial load starts here so an ad may already be ready by the first tap;
		// onItemClick falls back to requestNewInterstitial when it is not.
		Interstitial_Adv = new InterstitialAd(this);
		// The ad unit id is set before the first loadAd call, which the ads library requires.
		Interstitial_Adv.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		adView =(AdView)findViewById(R.id.adView);
		// The banner request is issued whether or not a connection exists; the check below only
		// toggles visibility, and INVISIBLE (unlike GONE) keeps the banner's space in the layout.
		adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build());
		if(cd.isConnectingToInternet())
		{	
			adView.setVisibility(View.VISIBLE);
			
		}
		else
		{
			adView.setVisibility(View.INVISIBLE);
		}
		listView = (ListView) findViewById(R.id.listView1);
		
		tvLang = (TextView)findViewById(R.id.textView1);
	    // Falls back to "English" when no language has been saved yet, so a first run shows
	    // English.
	    tvLang.setText(sharedPref.getString("lang", "English"));
		// Passing this as the listener makes the engine call onInit once it has started. The
		// constructor returns before then, so tts is non-null from here on but may not be usable
		// yet.
		tts = new TextToSpeech(this, this);
	}

	@Override
	public void onDestroy() {
		// Releases the engine that onCreate made for this screen.
		tts.shutdown();
		super.onDestroy();
	}
	/**
	 * Builds a fresh request, replacing the previous adrequest, and starts loading it into the
	 * existing interstitial; called from onCreate and from a tap that finds no ad loaded.
	 */
	public void requestNewInterstitial() 
	{          
	 	adrequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();   
		 Interstitial_Adv.loadAd(adrequest);
	}
	
	/**
	 * Builds the language list. The status argument is not checked: every device locale is
	 * queried, and an exception for one locale is caught so the loop continues with the next.
	 */
	@Override
	public void onInit(int status) {
		// Holds the display language of the last admitted locale whose name differed from the one
		// before it. Duplicates are compared only against this single name, so repeated locales of
		// one language are skipped only when they arrive in a row.
		String check="";
		// Locale.getAvailableLocales returns every locale the runtime knows, many with a country
		// or variant, so the same language usually appears many times.
		Locale locales[] = Locale.getAvailableLocales();
		ArrayList<String> localcountries = new ArrayList<String>();

		// Holds 39 ISO 639-2 codes; a locale is listed only if its display language contains the
		// display name of one of them. Both names are rendered in the default locale, the same way
		// choose renders them, so the list text and choose's tests agree.
		String[] languages = { "afr", "ara", "bel", "ben", "bul", "zho", "hrv", "nld", "eng", "fil",
				"fra", "kat", "deu", "ell", "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd", "msa",
				"mya", "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa", "tha",
				"tur", "urd", "vie" };

		for (Locale l : locales) {
			try {

				// isLanguageAvailable reports how far the engine supports this particular locale.
				int res = tts.isLanguageAvailable(l);
				
				// Only LANG_AVAILABLE and LANG_MISSING_DATA admit a locale; other results, such as
				// LANG_COUNTRY_AVAILABLE or LANG_NOT_SUPPORTED, skip it. Both branches run the
				// same steps.
				if (res == TextToSpeech.LANG_AVAILABLE) {
					// A locale whose name is already within check is skipped. A different name
					// replaces check even when none of the codes below match it.
					if (!(check.contains(l.getDisplayLanguage()))) {
						check = l.getDisplayLanguage();
						// Each of the 39 codes is tested, and the name is added once for every
						// code whose display name it contains, so a name containing two code names
						// is added twice.
						for (int i = 0; i < languages.length; i++) {
							if (check.contains(new Locale(languages[i])
									.getDisplayLanguage())) {
								localcountries.add(l.getDisplayLanguage());
							}
						}
					}

				} else if (res == TextToSpeech.LANG_MISSING_DATA) {
					// Locales whose voice data is missing are listed as well, so the list can
					// offer a language that is not yet installed on the device.
					if (!(check.contains(l.getDisplayLanguage()))) {
						check = l.getDisplayLanguage();
						for (int i = 0; i < languages.length; i++) {
							if (check.contains(new Locale(languages[i])
									.getDisplayLanguage())) {
								localcountries.add(l.getDisplayLanguage());
							}
						}

					}
				}
			} catch (Exception e) {
				// A failing locale is only logged; the list is built from the remaining locales.
				e.printStackTrace();
			}
		}
		// Looked up again because onInit runs after onCreate; it resolves to the same view.
		listView = (ListView) findViewById(R.id.listView1);

		// Each entry is inflated from text_view_layout, and its my_text TextView receives the
		// display-language string.
		listView.setAdapter(new ArrayAdapter<String>(AnnouncerActivitySelectLanguage.this,
				 R.layout.text_view_layout, R.id.my_text, localcountries));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
			{
				// The adapter holds Strings, so the item at this position is the display-language
				// text that choose matches against.
				String itemValue = (String) listView.getItemAtPosition(position);
				tvLang.setText(itemValue);
				// Shows the interstitial if one has loaded; otherwise a new load starts and this
				// tap shows no ad.
				if (Interstitial_Adv.isLoaded() && Interstitial_Adv != null) 
				{  
					Interstitial_Adv.show();  
				}
				else 
				{
					requestNewInterstitial();
				} 
				// Both services are stopped before the new language is saved and spoken; this
				// screen does not restart them.
				stopService(new Intent(AnnouncerActivitySelectLanguage.this, AnnouncerSmsServices.class));
				stopService(new Intent(AnnouncerActivitySelectLanguage.this, AnnouncerCallService.class));
				// choose receives the display text, not a code; the codes are recovered by
				// matching this text.
				choose(itemValue);
			}

		});

	}

	/**
	 * Maps a display-language text to stored codes. Each block is a separate if, not else-if, and
	 * tests with contains, so every block whose name appears in check runs in order. The last
	 * block to run leaves its key1, key2 and lang in the preferences, and its QUEUE_FLUSH speech
	 * cuts off any earlier phrase. Text that matches no block changes nothing and speaks nothing.
	 */
	protected void choose(String check) {
		
	
		// new Locale("afr").getDisplayLanguage() is rendered in the default locale, as in onInit,
		// so a list entry built from the same language contains it.
		if (check.contains(new Locale("afr").getDisplayLanguage())) {

			// Each block saves three values: key1, the three-letter code used to build the engine
			// locale; key2, a second tag; and lang, the English name that tvLang shows on the next
			// start.
			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "afr");
	  		prefEditor.putString("key2", "AFR"); 
	  		prefEditor.putString("lang", "Afrikaans");
	  		// commit writes synchronously, so the getString just below reads back the code stored
	  		// here rather than its "nld" default.
	  		prefEditor.commit();

			// The engine locale is built from the three-letter code; for example, key1 "afr" gives
			// new Locale("afr").
			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			// The speech rate comes from the float "rate" in the same file; when no rate is stored
			// it is 1.0f, the engine's normal rate.
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			// QUEUE_FLUSH drops anything still queued, so the R.string.you_have_selected text, a
			// space and the tapped text are spoken at once.
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

	
		// This and every later block repeat the same save, set-language, set-rate and speak steps
		// with their own code, tag and name.
		if (check.contains(new Locale("ara").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "ara");
	  		prefEditor.putString("key2", "ARA"); 
	  		prefEditor.putString("lang", "Arabic");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		if (check.contains(new Locale("bel").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "bel");
	  		prefEditor.putString("key2", "BEL"); 
	  		prefEditor.putString("lang", "Belarusian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		if (check.contains(new Locale("ben").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "ben");
	  		prefEditor.putString("key2", "BEN"); 
	  		prefEditor.putString("lang", "Bengali");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		if (check.contains(new Locale("bul").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "bul");
	  		prefEditor.putString("key2", "BUL"); 
	  		prefEditor.putString("lang", "Bulgarian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		// key2 here is "CHI", not key1 in upper case, so key2 cannot be derived from key1 and each
		// block's value must be kept as written.
		if (check.contains(new Locale("zho").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "zho");
	  		prefEditor.putString("key2", "CHI"); 
	  		prefEditor.putString("lang", "Chinese");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		if (check.contains(new Locale("hrv").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "hrv");
	  		prefEditor.putString("key2", "HRV"); 
	  		prefEditor.putString("lang", "Croatian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		// Dutch stores key2 "NED", another tag that differs from key1 "nld".
		if (check.contains(new Locale("nld").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "nld");
	  		prefEditor.putString("key2", "NED"); 
	  		prefEditor.putString("lang", "Dutch");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		// The name stored under lang here, "English", matches the fallback tvLang shows when
		// nothing has been saved.
		if (check.contains(new Locale("eng").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "eng");
	  		prefEditor.putString("key2", "ENG"); 
	  		prefEditor.putString("lang", "English");
	  		prefEditor.commit();

			        tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			        tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));

			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("fil").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "fil");
	  		prefEditor.putString("key2", "FIL"); 
	  		prefEditor.putString("lang", "Filipino");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("fra").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "fra");
	  		prefEditor.putString("key2", "FRA"); 
	  		prefEditor.putString("lang", "French");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		

		if (check.contains(new Locale("kat").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "kat");
	  		prefEditor.putString("key2", "KAT"); 
	  		prefEditor.putString("lang", "Georgian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		

		
		if (check.contains(new Locale("deu").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "deu");
	  		prefEditor.putString("key2", "DEU"); 
	  		prefEditor.putString("lang", "German");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("ell").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "ell");
	  		prefEditor.putString("key2", "ELL"); 
	  		prefEditor.putString("lang", "Greek");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("heb").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "heb");
	  		prefEditor.putString("key2", "HEB"); 
	  		prefEditor.putString("lang", "Hebrew");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("hin").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "hin");
	  		prefEditor.putString("key2", "HIN"); 
	  		prefEditor.putString("lang", "Hindi");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		// "ind" is not in onInit's code array, so this block runs only when an admitted entry's
		// text happens to contain this display name.
		if (check.contains(new Locale("ind").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "ind");
	  		prefEditor.putString("key2", "IND"); 
	  		prefEditor.putString("lang", "Indonesian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("ita").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "ita");
	  		prefEditor.putString("key2", "ITA"); 
	  		prefEditor.putString("lang", "Italian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		if (check.contains(new Locale("gle").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "gle");
	  		prefEditor.putString("key2", "GLE"); 
	  		prefEditor.putString("lang", "Irish");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
	
		
		
		if (check.contains(new Locale("jpn").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "jpn");
	  		prefEditor.putString("key2", "JPN"); 
	  		prefEditor.putString("lang", "Japanese");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("kor").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "kor");
	  		prefEditor.putString("key2", "KOR"); 
	  		prefEditor.putString("lang", "Korean");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("lit").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "lit");
	  		prefEditor.putString("key2", "LIT"); 
	  		prefEditor.putString("lang", "Lithuanian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("mkd").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "mkd");
	  		prefEditor.putString("key2", "MKD"); 
	  		prefEditor.putString("lang", "Macedonian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("msa").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "msa");
	  		prefEditor.putString("key2", "MSA"); 
	  		prefEditor.putString("lang", "Malay");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("mya").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "mya");
	  		prefEditor.putString("key2", "MYA"); 
	  		prefEditor.putString("lang", "Burmese");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("nep").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "nep");
	  		prefEditor.putString("key2", "NEP"); 
	  		prefEditor.putString("lang", "Nepali");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("nob").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "nob");
	  		prefEditor.putString("key2", "nob"); 
	  		prefEditor.putString("lang", "Norwegian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("fas").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "fas");
	  		prefEditor.putString("key2", "FAS"); 
	  		prefEditor.putString("lang", "Persian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		if (check.contains(new Locale("pol").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "pol");
	  		prefEditor.putString("key2", "POL"); 
	  		prefEditor.putString("lang", "Polish");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		

		
		if (check.contains(new Locale("por").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "por");
	  		prefEditor.putString("key2", "POR"); 
	  		prefEditor.putString("lang", "Portuguese");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		// Russian stores key2 "PYC", again not key1 in upper case.
		if (check.contains(new Locale("rus").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "rus");
	  		prefEditor.putString("key2", "PYC"); 
	  		prefEditor.putString("lang", "Russian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		// Spanish stores key2 "ESP" alongside key1 "spa".
		if (check.contains(new Locale("spa").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "spa");
	  		prefEditor.putString("key2", "ESP"); 
	  		prefEditor.putString("lang", "Spanish");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		// Like "ind", "srp" is absent from onInit's code array, so this block depends on another
		// entry's text containing its display name.
		if (check.contains(new Locale("srp").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "srp");
	  		prefEditor.putString("key2", "SRP"); 
	  		prefEditor.putString("lang", "Serbian");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("sin").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "sin");
	  		prefEditor.putString("key2", "SIN"); 
	  		prefEditor.putString("lang", "Sinhala");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		

		
		if (check.contains(new Locale("slk").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "slk");
	  		prefEditor.putString("key2", "SLK"); 
	  		prefEditor.putString("lang", "Slovak");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("slv").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "slv");
	  		prefEditor.putString("key2", "SLV"); 
	  		prefEditor.putString("lang", "Slovene");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		
		if (check.contains(new Locale("swa").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "swa");
	  		prefEditor.putString("key2", "SWA"); 
	  		prefEditor.putString("lang", "Swahili");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		
		if (check.contains(new Locale("tha").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "tha");
	  		prefEditor.putString("key2", "THA"); 
	  		prefEditor.putString("lang", "Thai");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}

		if (check.contains(new Locale("tur").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "tur");
	  		prefEditor.putString("key2", "TUR"); 
	  		prefEditor.putString("lang", "Turkish");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}
		

		
		if (check.contains(new Locale("urd").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "urd");
	  		prefEditor.putString("key2", "URD"); 
	  		prefEditor.putString("lang", "Urdu");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);

		}


		
		// As the last block, its saved values and speech win over any earlier block that also
		// matched check.
		if (check.contains(new Locale("vie").getDisplayLanguage())) {

			prefEditor = sharedPref.edit();
	  		prefEditor.putString("key1", "vie");
	  		prefEditor.putString("key2", "VIE"); 
	  		prefEditor.putString("lang", "Vietnamese");
	  		prefEditor.commit();

			tts.setLanguage(new Locale(sharedPref.getString("key1",
					"nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) +" "+check, TextToSpeech.QUEUE_FLUSH, null);
			
		}

	}
}
