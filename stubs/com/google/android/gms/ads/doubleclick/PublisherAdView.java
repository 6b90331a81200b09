/* Stand-in for Google Play services ads (not served by any registry): a plain stand-in: no ad server is reachable, so every load reports no fill to its listener. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) { super(context); }

    public PublisherAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only the first size is kept, where the library keeps every size given.
     */
    public void setAdSizes(AdSize... sizes) { if (sizes.length > 0) setAdSize(sizes[0]); }

    public void loadAd(PublisherAdRequest request) { requestAd(); }
}
