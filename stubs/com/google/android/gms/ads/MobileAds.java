// Stand-in for the mobile ads SDK's entry point: the ad service is not rebuilt here, so starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Starts the ad SDK for the given app id; the stand-in has no service to start.
     */
    public static void initialize(Context context, String appId) {
    }
}
