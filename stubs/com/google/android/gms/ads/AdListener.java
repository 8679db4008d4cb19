// Stand-in for Google Mobile Ads: the callbacks that MainActivityV overrides; no ad server calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
