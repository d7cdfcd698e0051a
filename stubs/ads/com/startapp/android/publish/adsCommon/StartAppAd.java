// Stand-in for StartApp's StartAppAd (an ad service, not rebuilt): Back shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    /**
     * StartApp's version shows an ad on Back.
     */
    public static void onBackPressed(Context context) {
    }
}
