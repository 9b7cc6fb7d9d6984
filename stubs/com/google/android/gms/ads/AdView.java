// Stand-in for the mobile ads SDK's banner view: the ad service is not rebuilt, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a banner; there is no ad service, so none loads.
     */
    public void loadAd(AdRequest request) {
    }
}
