package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.analytics.events.AnalyticsSponsorAdPageViewEvent;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class YinzMenuActivity extends YinzActivity implements
    NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener,
    YinzBottomTabBar.BottomTabListener {

  public static String PAGE_ID;
  
  protected CompositeSubscription subscriptions;
  protected Observable<AdsData> adsDataConnectableObservable;
  
  protected ImageView sponsorImage;
  protected ImageView topSponsorImage;
  private AdsData.Ad dynamic_ad;
  private WebView webAdView;

  private ViewGroup adFrame;
  private View adButton;
  private ImageView adView;

  private AdsData.Ad fullPageAd;
  private ViewGroup fullPageAdFrame;
  private View fullPageAdButton;
  private ImageView fullPageAdView;
  private String fullPageAdKey;

  private ViewGroup fullScreenAdFrame;
  private View fullScreenAdButton;
  private WebView fullScreenAdWebView;

  public PrerollConfigListener prerollConfigListener;

	protected void updateAd(final boolean adsEnabled) {
      // The observable is rebuilt on every call, even when ads are disabled. The work runs on the
      // io scheduler and results come back on the main thread, so the callbacks below can touch
      // views directly.
      adsDataConnectableObservable = AdService.getAdsDataObservable(this.getAnalyticsMajorString(), this.getAnalyticsMinorString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      DLog.v("ADS", "Calling updateAd()");
		  if (adsEnabled()) {
        // Nothing is subscribed unless all three banner views and the subscription set exist.
        // Other frames, such as fullPageAdFrame and sponsorImage, are used without their own null
        // checks in some branches.
        if (((adFrame != null) && (adButton != null) && (adView != null)) && subscriptions != null) {
        subscriptions.add(adsDataConnectableObservable.subscribe(new Action1<AdsData>() {
          @Override
          public void call(AdsData adsData) {
            // A null emission hides the banner and both sponsor bars. sponsorImage and
            // topSponsorImage are dereferenced here without null checks.
            if (adsData == null) {
              adFrame.setVisibility(View.GONE);
              sponsorImage.setVisibility(View.GONE);
              topSponsorImage.setVisibility(View.GONE);
              return;
            }
            if (adsData.ads == null) {
              adFrame.setVisibility(View.GONE);
            } else if (adsData.ads.length > 0) {
              // bannerIndex is wrapped by the ads count in the same way. The length is checked to
              // be above zero first, so the modulo cannot divide by zero.
              setBannerAd(adsData.ads[adsData.bannerIndex % adsData.ads.length]);
            } else {
              adFrame.setVisibility(View.GONE);
            }

            setSponsorAd(adsData.sponsor);

            if (adsData.fullPageAds == null) {
              fullPageAdFrame.setVisibility(View.GONE);
              fullScreenAdFrame.setVisibility(View.GONE);

            } else if (adsData.fullPageAds.size() > 0) {
              // do not show a full page ad unless interval millis have passed since the prior full page ad
              SharedPreferences adPrefs = getSharedPreferences("ad service preferences", Context.MODE_PRIVATE);
              // The full-page ad shows only when more than interval ms have passed since the
              // stored timestamp. A missing timestamp reads as 0, so the first full-page ad always
              // passes. Example: interval 600000 with the last stamp 300000 ms ago means the ad is
              // skipped.
              if (System.currentTimeMillis() - adPrefs.getLong("ad service full page ad timestamp", 0) > adsData.fullPageAds.interval) {
                // The timestamp is committed before the ad is shown, so a load that later fails
                // still counts as shown and starts a new interval. The write is a synchronous
                // commit, so the next ads emission sees the new stamp.
                adPrefs.edit().putLong("ad service full page ad timestamp", System.currentTimeMillis()).commit();
                // fullPageIndex is reduced modulo the list size, so any non-negative index picks
                // an entry. Example: index 5 with 3 ads picks entry 2.
                setFullpageAd(adsData.fullPageAds.get(adsData.fullPageIndex % adsData.fullPageAds.size()));
              }
            } else {
              fullPageAdFrame.setVisibility(View.GONE);
              fullScreenAdFrame.setVisibility(View.GONE);
            }

            if(adsData.config != null){
              setPreroll(adsData.config.preroll);
            }
          }

          private void setPreroll(PrerollConfig prerollConfig){
            if (prerollConfigListener != null) {
              DLog.v("Preroll", "Calling onPrerollConfigLoaded");
              prerollConfigListener.onPrerollConfigLoaded(prerollConfig);
            } else {
              DLog.v("Preroll", "prerollListener is null");
            }
          }

          private void setSponsorAd(AdsData.Ad sponsor) {
            ImageView sponsorImageToUse = null;
            if(sponsor == null || sponsor.isBlank()) {
              // The fallback drawable name comes from the part of the local class name after the
              // last dot, in lower case. Example: "ui.GameActivity" becomes
              // "gameactivity_hardcode_boxscore_sponsor".
              String name = YinzMenuActivity.this.getLocalClassName().toLowerCase();
              if (sponsorImage != null) {
                int resId = YinzMenuActivity.this.getResources().getIdentifier(name.substring(name.lastIndexOf(".") + 1) + "_hardcode_boxscore_sponsor",
                    "drawable", YinzMenuActivity.this.getPackageName());
                // getIdentifier returns 0 when no such drawable exists, and the bar is then
                // hidden.
                if (resId > 0) {
                  sponsorImage.setImageResource(resId);
                  sponsorImage.setVisibility(View.VISIBLE);
                } else {
                  sponsorImage.setVisibility(View.GONE);
                }
              }
              if (topSponsorImage != null) {
                int resId = YinzMenuActivity.this.getResources().getIdentifier(name.substring(name.lastIndexOf(".") + 1) + "_hardcode_boxscore_top_sponsor",
                    "drawable", YinzMenuActivity.this.getPackageName());
                if (resId > 0) {
                  topSponsorImage.setImageResource(resId);
                  topSponsorImage.setVisibility(View.VISIBLE);
                } else {
                  topSponsorImage.setVisibility(View.GONE);
                }
              }
              return;
            }
            // show sponsor unless blank
            if (sponsor.isSponsorBarOnTop()) {
              sponsorImageToUse = topSponsorImage;
            } else {
              sponsorImageToUse =sponsorImage;
            }
            final ImageView sponsorBarImage = sponsorImageToUse;
            final Context context = YinzMenuActivity.this;
            if (ImageCache.containsImageForUrl(sponsor.image_url)) {
              Bitmap bitmap = ImageCache.cachedImageForUrl(sponsor.image_url);
              if (sponsorBarImage != null) {
                // A network-provided height is applied only when the ad service version is 1.5 or
                // higher. Otherwise the image is scaled to full width.
                if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                  ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                } else {
                  ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                }
                DLog.v("Sponsor id = " + sponsor.id);
                // The impression is recorded only when there is a target view, both on the cached
                // path and on the async path.
                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
              }
            } else {
              DLog.v("ADS", "Load image: " + sponsor.image_url);
              ImageCache.retreiveImage(mainHandler, sponsor.image_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                  DLog.v("ADS", "Image loaded.  Is null? " + (sponsorBarImage == null));
                  if (sponsorBarImage != null) {
                    YinzMenuActivity.this.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        DLog.v("Call imageformatter");
                        if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                          ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                        } else {
                          ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                        }
                        DLog.v("Sponsor id = " + sponsor.id);
                        AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                        RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                      }
                    });
                  }
                }
              }, sponsor);
            }
            // The click handler is attached only when there is a clickthrough URL. The image can
            // show even when it is not clickable.
            if (!TextUtils.isEmpty(sponsor.clickthrough_url) && sponsorBarImage != null) {
              sponsorBarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  handleAdClick(sponsor);
                }
              });
            }
          }

          // show dynamic ad unless blank, otherwise hide the banner frame
          private void setBannerAd(AdsData.Ad dynamicAdToShow) {
            if (dynamicAdToShow == null || dynamicAdToShow.isBlank()) {
              adFrame.setVisibility(View.GONE);

            } else {
              // dynamic_ad is assigned before the type check, so onClick and the async image
              // callback both see this ad. A later emission can overwrite it before the callback
              // runs.
              dynamic_ad = dynamicAdToShow;
              if (AdData.Type.fromString(dynamic_ad.type) == AdData.Type.DOUBLECLICK) {
                requestDoubleClickAd(dynamic_ad.doubleclick_id);
              } else if (!dynamicAdToShow.isBlank()) {
                DLog.v("ADS",
                    "Received ad in YinzMenu: " + dynamicAdToShow.image_url + " type: " + dynamicAdToShow.type + " click url: " + dynamicAdToShow.clickthrough_url + " click url doublick id: "
                        + dynamicAdToShow.doubleclick_id);
                dynamic_ad = dynamicAdToShow;
                // A persistent ad keeps its close button's space in the layout but hides it, and
                // gets no click listener.
                adButton.setVisibility(dynamic_ad.persistent ? View.INVISIBLE : View.VISIBLE);
                if (!dynamic_ad.persistent) {
                  adButton.setOnClickListener(YinzMenuActivity.this);
                }
                if (AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW) {    // otherwise is an image banner ad
                  adView.setVisibility(View.GONE);
                  if (webAdView == null) {
                    DLog.v("ADS", "Web ad view is null");
                  } else {
                    webAdView.setVisibility(View.VISIBLE);
                    setWebAdView(dynamic_ad);
                  }
                } else {  // banner ad image
                  adView.setOnClickListener(YinzMenuActivity.this);
                  final Context context = YinzMenuActivity.this;
                  if (ImageCache.containsImageForUrl(dynamic_ad.image_url)) {
                    Bitmap bitmap = ImageCache.cachedImageForUrl(dynamic_ad.image_url);
                    final boolean filled = setAdBitmap(context, bitmap, dynamic_ad);
                    // The frame is shown only when setAdBitmap reports that it filled the view.
                    // Otherwise it collapses.
                    adFrame.setVisibility(filled ? View.VISIBLE : View.GONE);
                    if (filled && dynamic_ad != null) {
                      AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), dynamic_ad.id, getAnalyticsTeamId());
                      RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(dynamic_ad.id, dynamic_ad.clickthrough_url, dynamic_ad.image_url, dynamic_ad.analytics_name));
                    }
                  } else {
                    ImageCache.retreiveImage(mainHandler, dynamic_ad.image_url, new ImageCache.ImageCacheListener() {
                      @Override
                      public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                        final AdsData.Ad ad = (AdsData.Ad) tag;
                        YinzMenuActivity.this.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            // This passes the field dynamic_ad rather than the tagged ad, so it
                            // may fill a newer banner. The impression, however, is recorded for
                            // the tagged ad.
                            final boolean filled = setAdBitmap(context, bitmap, dynamic_ad);
                            adFrame.setVisibility(filled ? View.VISIBLE : View.GONE);
                            if (filled && ad != null) {
                              AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
                              RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(ad.id, ad.clickthrough_url, ad.image_url, ad.analytics_name));
                            }
                          }
                        });
                      }
                    }, dynamic_ad);
                  }
                }
              }
            }
          }

          private void setFullpageAd(AdsData.Ad newFullPageAd) {
            // The field is set before the blank check, so a blank ad still replaces the previous
            // fullPageAd.
            fullPageAd = newFullPageAd;
            if (fullPageAd == null || fullPageAd.isBlank()) {
              DLog.v("ADS", "Full page add null or blank");
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  fullPageAdFrame.setVisibility(View.GONE);
                  fullScreenAdFrame.setVisibility(View.GONE);
                }
              });
              return;
            }
            // Non-persistent ads get close-button listeners on both the full-page frame and the
            // full-screen frame, because either one may be shown.
            if (!fullPageAd.persistent) {
              fullScreenAdButton.setOnClickListener(YinzMenuActivity.this);
              fullPageAdButton.setOnClickListener(YinzMenuActivity.this);
            }
            fullPageAdView.setOnClickListener(YinzMenuActivity.this);
            if (AdData.Type.fromString(fullPageAd.type) == AdData.Type.WEB_ADVIEW) {
              // With no web_ad_url, inline HTML is loaded instead. Both loads are posted to the
              // WebView's own queue.
              if (TextUtils.isEmpty(fullPageAd.web_ad_url)) {
                fullScreenAdWebView.post(new Runnable() {
                  @Override
                  public void run() {
                    fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                    fullScreenAdWebView.loadData(fullPageAd.html, "text/html", "UTF-8");
                  }
                });
              } else {
                fullScreenAdWebView.post(new Runnable() {
                  @Override
                  public void run() {
                    fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                    fullScreenAdWebView.loadUrl(fullPageAd.web_ad_url);
                  }
                });
              }
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // WebView debugging follows the app's debuggable flag. The API guard is needed
                // because this call requires KitKat or later.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
              }
              fullScreenAdWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                  YinzMenuActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                      fullScreenAdFrame.setVisibility(View.GONE);
                    }
                  });
                }
              });
              fullScreenAdWebView.setBackgroundColor(Color.TRANSPARENT);
              fullScreenAdFrame.setVisibility(View.VISIBLE);
              fullScreenAdWebView.setVisibility(View.VISIBLE);
              fullScreenAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
            } else {    // not WEB_ADVIEW aka image ad
              if (ImageCache.containsImageForUrl(fullPageAd.image_url)) {
                Bitmap bitmap = ImageCache.cachedImageForUrl(fullPageAd.image_url);
                fullPageAdView.setImageBitmap(bitmap);
                fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                fullPageAdFrame.setVisibility(View.VISIBLE);
                fullPageAdView.setVisibility(View.VISIBLE);
                fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
                if (fullPageAd != null)
                  fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                // This return skips the DoubleClick check below for cached images. The web and
                // async paths still reach it.
                return;
              } else {
                ImageCache.retreiveImage(mainHandler, fullPageAd.image_url, new ImageCache.ImageCacheListener() {
                  @Override
                  public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                    final AdsData.Ad ad = (AdsData.Ad) tag;
                    YinzMenuActivity.this.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        fullPageAdView.setImageBitmap(bitmap);
                        fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        fullPageAdFrame.setVisibility(View.VISIBLE);
                        fullPageAdView.setVisibility(View.VISIBLE);
                        fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
                        if (ad != null)
                          fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                      }
                    });
                  }
                }, fullPageAd);
              }
            }
            // A doubleclick_id triggers the DFP request in addition to any web or image ad already
            // shown.
            if (fullPageAd.doubleclick_id != null) {
              showFullPageDFPAd();
            }
          }
        }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
              // errors are ignored
              }
            }
        )
        );
        }
      } else { // ads disabled
        if ((adFrame != null)) {
          adFrame.setVisibility(View.GONE);
        }
      }
      // A new page id is generated on every call, whether or not ads are enabled.
      PAGE_ID = getRandomPageId();
	}
}
