// Stand-in for Google Play services' banner ad view (an ad service, not rebuilt here): a plain
// empty view that takes the layout's place and ignores ad requests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
