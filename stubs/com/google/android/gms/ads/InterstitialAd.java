// Stand-in for the mobile ads SDK's interstitial: the ad service is not rebuilt, so no ad ever loads
// and isLoaded() answers false, which sends the app down its no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener hears of an ad that closes; as none ever shows, it is never called.
     */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * Asks for an ad; there is no ad service, so none loads.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded and can be shown: never.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; with none loaded there is nothing to show.
     */
    public void show() {
    }
}
