/*
 * Base activity for the app's screens. On creation it loads the bold Montserrat font from assets
 * into monserratFontBold, which subclasses use for button typefaces after calling super.onCreate.
 */
package com.evnelia.callernameannouncer;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdView;

public class AnnouncerGeneralActivity extends Activity {
    private static final String MONSERRAT_FONT = "Montserrat-Bold.otf";
    static final String TAG = "InAppBilling";
    AdView adView;  
    Typeface monserratFontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: GenericAcivity");
        monserratFontBold = Typeface
                .createFromAsset(getAssets(), MONSERRAT_FONT);

    }
}
