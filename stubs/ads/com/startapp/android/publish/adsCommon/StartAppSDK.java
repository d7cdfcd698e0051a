// Stand-in for StartApp's StartAppSDK (an ad service, not rebuilt): initialising does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * The app ID is ignored here; StartApp's version initialises its SDK with it.
     */
    public static void init(Context context, String appId) {
    }
}
