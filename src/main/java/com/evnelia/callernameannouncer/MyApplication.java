package com.evnelia.callernameannouncer;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one Volley queue that the app-list requests go through, and the full-screen ad that
 * the landing screen shows.
 */
public class MyApplication extends Application {
    /** The app-list server's address as the code names it. */
    static final String APPS_SERVER = "https://apps.example";
    /** Setting that points requests for APPS_SERVER at another address, such as a stand-in. */
    static final String APPS_SERVER_PROPERTY = "apps.server";

    private static MyApplication mInstance;
    private static InterstitialAd interstitialAd;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = System.getProperty(APPS_SERVER_PROPERTY);
                    if (server != null && originalUrl.startsWith(APPS_SERVER)) {
                        return server + originalUrl.substring(APPS_SERVER.length());
                    }
                    return originalUrl;
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /** Shows the full-screen ad when one has loaded, else asks for the next one. */
    public static void showFullAdGoogle() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
