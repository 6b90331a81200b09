/*
 * Shows a game recap, parsed with PreviewData, in the preview layout. loadWithNode builds the
 * article from the feed. populate then either shows the not-available overlay, or fills story,
 * date and headline scaled to ARTICLE_TEXT_SIZE and shows the image from the cache or starts a
 * fetch for it. onImageRetreived shows a fetched image and its container.
 */
package com.belravel.nba.mobile.gamestats.recap;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba2kleague.R;

/**
 * Game recap article: headline, date, story and image of the recap feed of a game (same form as
 * the preview feed).
 */
public class RecapActivity extends GameStatsActivity implements ImageCache.ImageCacheListener {

    /**
     * Article text size in dip, set from the app config; the headline is 16 dip larger.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    private PreviewData recap;

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.BOX;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.preview_activity);
    }

    @Override
    protected void loadWithNode(Node root) {
        recap = new PreviewData(root, gameId);
        // The recap is built before the base load runs, so it is already set for any later
        // populate call.
        super.loadWithNode(root);
    }

    @Override
    protected void populate() {
        super.populate();
        // Nothing is drawn until a feed has been loaded.
        if (recap == null) return;
        if (!recap.available) {
            // An unavailable recap shows only the overlay message; the article views are not
            // filled.
            if (overlayView != null) overlayView.setVisibility(View.VISIBLE);
            if (overlayLabel != null) overlayLabel.setText(R.string.text_recap_not_available);
            return;
        }
        if (overlayView != null) overlayView.setVisibility(View.GONE);
        size(format.formatTextView(this, R.id.preview_content, recap.story), 0);
        size(format.formatTextView(this, R.id.preview_date, recap.date), 0);
        size(format.formatTextView(this, R.id.preview_title, recap.headline), 16);
        if (ImageCache.containsImageForUrl(recap.imageUrl)) {
            format.formatImageView(this, R.id.preview_image, ImageCache.cachedImageForUrl(recap.imageUrl));
            format.setViewVisibility(this, R.id.recap_image_layout, View.VISIBLE);
        } else if (!recap.imageUrl.isEmpty()) {
            ImageCache.retreiveImage(mainHandler, recap.imageUrl, this, findViewById(R.id.preview_image));
        }
    }

    private void size(TextView view, int extra) {
        // A size of 0 or less, including the default -1, keeps the layout's sizes; e.g. 14 gives
        // 14 dip for story and date and 30 for the headline.
        if (view != null && ARTICLE_TEXT_SIZE > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + extra);
        }
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object token) {
        // Ignores tokens that are not ImageViews and failed fetches with a null bitmap.
        if (token instanceof ImageView && bitmap != null) {
            ((ImageView) token).setImageBitmap(bitmap);
            ((ImageView) token).setVisibility(View.VISIBLE);
            findViewById(R.id.recap_image_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_recap;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_RECAP;
    }
}
