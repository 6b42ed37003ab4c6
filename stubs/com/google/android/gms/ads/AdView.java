// Stand-in for the AdMob banner (com.google.android.gms.ads): ad services are not rebuilt here, so
// the banner is an empty view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while AdMob fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
