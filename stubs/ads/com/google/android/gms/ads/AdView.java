// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt): an empty frame, with no size while it holds no ad, that loads none.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
