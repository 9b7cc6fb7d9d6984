// Stand-in for the mobile ads SDK's ad listener: the app overrides onAdClosed(), called when an interstitial closes.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * Called when a shown interstitial is closed.
     */
    public void onAdClosed() {
    }
}
