/*
 * Binds inline-ad items of the media list to a card that shows either a Google Mobile Ads banner
 * or a static image loaded with Picasso. The constructor binds the ad image view and creates one
 * AdView per holder, which bind later attaches to the card. bind takes the banner path when the ad
 * type is "doubleclick" and an ad unit id is present, and the image path for any other type with a
 * non-empty image URL. Every inline-ad item, even one that takes neither path, gets a click
 * listener that records an analytics event and opens the clickthrough target, and its card spans
 * every column of the staggered grid.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

class InlineAdViewHolder extends Bindable<MediaItem> {

    /**
     * Filled in by ButterKnife.bind in the constructor; the lookup is required, so the card layout
     * must contain an ImageView with R.id.ad_image.
     */
    @BindView(R.id.ad_image)
    ImageView adImage;

    public static final String TAG = InlineAdViewHolder.class.getSimpleName();

    /**
     * Outer card view.
     */
    private View cardView;

    /**
     * Google DFP Ad View.
     */
    private AdView adView;

    /**
     * Set once the DFP ad has loaded, so it is not requested again.
     */
    private boolean alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = false;

    /**
     * bind casts this card view to LinearLayout on the banner path, so the inflated layout root
     * must be a LinearLayout for doubleclick ads.
     */
    InlineAdViewHolder(View cardView) {
        super(cardView);

        this.cardView = cardView;
        ButterKnife.bind(this, cardView);
        if (adView == null) {
            // Created detached from any parent; bind adds it to the card only when a banner is
            // shown.
            adView = new AdView(cardView.getContext());
        }
    }

    /**
     * Items with isInlineAd false leave the card exactly as a previous bind left it. Because
     * holders are reused, the AdView keeps state across binds: a holder first bound with unit id A
     * and later with an item carrying unit id B still uses A.
     */
    @Override
    public void bind(final MediaItem item) {
        if (item.isInlineAd) {
            // Only the exact string "doubleclick" selects the banner; any other type falls through
            // to the image branch.
            if (item.ad.type.equals("doubleclick")) {
                if (item.ad.doubleclick_id != null) {
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    // An AdView's size and unit id can be set only once, so both are set on the
                    // first bind and kept on later ones.
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(AdSize.BANNER);
                    }
                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId(item.ad.doubleclick_id);
                    }
                    // Removing before adding lets a rebound holder re-add the same AdView; adding
                    // a view that already has a parent throws, while removing a non-child does
                    // nothing.
                    LinearLayout.LayoutParams adViewLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((LinearLayout) cardView).removeView(adView);
                    ((LinearLayout) cardView).addView(adView, adViewLp);

                    // Ad request
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();

                    // Ad listener
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = true;
                        }
                    });

                    // Once an ad has loaded in this holder the flag stays true, so rebinding keeps
                    // the shown banner without a new request; until then every bind sends a
                    // request.
                    if (!alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow) {
                        adView.loadAd(adRequest);
                    }
                }

            } else if (!item.ad.image_url.isEmpty()) {
                adView.setVisibility(View.GONE);
                adImage.setVisibility(View.VISIBLE);
                Picasso.get().load(item.ad.image_url).into(adImage);

                // The reporting fields are filled only when the card root is an
                // AnalyticsReportingInlineAdView; the position is the item's resource minor turned
                // into a string.
                if (cardView instanceof AnalyticsReportingInlineAdView) {
                    ((AnalyticsReportingInlineAdView) cardView).major = item.getResourceMajor();
                    ((AnalyticsReportingInlineAdView) cardView).typeMinor = item.ad.id;
                    ((AnalyticsReportingInlineAdView) cardView).position = String.valueOf(item.getResourceMinor());
                }
            }

            // Set for every inline-ad item, including a doubleclick ad with no unit id, which
            // shows nothing new.
            cardView.setOnClickListener(new OnAdClick(cardView.getContext(), item));

            // Make the ad card span 100% of the layout.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // setFullSpan relies on the cast just above, which succeeds only when the list is laid
            // out by a StaggeredGridLayoutManager.
            lp.setFullSpan(true);
        }
    }

    /**
     * Static, so the listener holds only the context and item captured at bind time and no
     * reference to the holder.
     */
    private static class OnAdClick implements View.OnClickListener {

        private Context mContext;
        private MediaItem mItem;

        private OnAdClick(Context context, MediaItem item) {
            mItem = item;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            // The click is counted before the clickthrough URL is checked, so clicks on ads
            // without a URL are still recorded.
            AnalyticsManager.registerInlineClickEvent(
                    mContext.getResources().getString(R.string.analytics_res_major_media),
                    null,
                    mItem.ad.id,
                    mContext.getResources().getString(R.string.app_id));

            if (!TextUtils.isEmpty(mItem.ad.clickthrough_url)) {
                Intent intent;
                // Any URL starting with "http", including "https", opens in WebActivity with the
                // title and analytics extras; other URLs are turned into an intent by
                // YCUrlResolver.
                if (mItem.ad.clickthrough_url.startsWith("http")) {
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("Web activity extra url", mItem.ad.clickthrough_url);
                    intent.putExtra("Web activity extra title", mItem.ad.title);
                    intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                    intent.putExtra("Web activity extra analytics minor res", mItem.ad.id);
                } else {
                    // Explicitly do not launch here; the resolved intent is started below.
                    intent = YCUrlResolver.get().intentForUrl(mItem.ad.clickthrough_url, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
                }
                // Launched from the card's context, captured when the listener was created.
                mContext.startActivity(intent);
            }
        }
    }
}
