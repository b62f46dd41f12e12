// Stand-in for the ads SDK's AdListener (no ad network is reached here): no ad loads, so the
// stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
