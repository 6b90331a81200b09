/* Stand-in for Google Play services ads (not served by any registry): a plain stand-in: no ad server is reachable, so every load reports no fill to its listener. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The request is ignored.
     */
    public void loadAd(AdRequest request) { requestAd(); }
}
