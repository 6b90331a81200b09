/*
 * Builds pages on demand for a ViewPager, either from a list of card views or as a single game
 * stats page; the game stats data wins, giving exactly one page. On the first instantiation the
 * adapter hooks into the pager so that page selections reach SelectedItemListener. When a
 * ResizeToChildHeightListener is set, height changes of the current page are also reported, so the
 * host can resize. Pages are plain Views and serve directly as the pager's key objects.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.recycler.ResizeToChildHeightListener;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a classic Pager/Single card: one page per view of the card (an image with its title
 * and description that opens the view's link), or the game flow page of a game's stats.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Receives the index of the page the pager settles on.
     */
    public interface SelectedItemListener {
        void onItemSelected(int index);
    }

    private final Activity activity;
    private final SelectedItemListener selectedItemListener;
    /**
     * Major id passed to the game flow page and to the click events of image pages.
     */
    private final String resourceMajor;
    /**
     * Only the non-null views, in the given order; a page position indexes this list.
     */
    private final List<com.belravel.nba.mobile.home.cards.View> views = new ArrayList<>();
    private GameStatsCardData gameStatsData;
    private Card card;
    private ResizeToChildHeightListener childHeightListener;
    /**
     * The pager found on the first instantiateItem call. It is null until then, so selection and
     * height reports start only once a page has been built.
     */
    private ViewPager attachedPager;

    public ViewPagerAdapter(com.belravel.nba.mobile.home.cards.View[] views, Activity activity, SelectedItemListener listener, String resourceMajor, Card card) {
        this.activity = activity;
        this.selectedItemListener = listener;
        this.resourceMajor = resourceMajor;
        this.card = card;
        // A null array or null entries give fewer pages rather than failing: [a, null, b] makes
        // two pages.
        if (views != null) {
            for (com.belravel.nba.mobile.home.cards.View v : views) {
                if (v != null) {
                    this.views.add(v);
                }
            }
        }
    }

    public ViewPagerAdapter(GameStatsCardData data, Activity activity, SelectedItemListener listener, String resourceMajor) {
        this.activity = activity;
        this.selectedItemListener = listener;
        this.resourceMajor = resourceMajor;
        // views stays empty here; gameStatsData alone makes the count one.
        this.gameStatsData = data;
    }

    public void setChildHeightListener(ResizeToChildHeightListener listener) {
        this.childHeightListener = listener;
    }

    @Override
    public int getCount() {
        // gameStatsData is checked first, so a game stats adapter always has exactly one page.
        return gameStatsData != null ? 1 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page View itself, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Adds the page-change listener only once per adapter, however many pages are built.
        attachToPager(container);
        View page;
        if (gameStatsData != null) {
            // The position is ignored here; the single page is the game flow card.
            page = CardCreator.getGameFlowCard(container, gameStatsData, activity, resourceMajor);
        } else {
            page = viewPage(container, views.get(position));
        }
        // The adapter attaches the page itself; destroyItem removes it again.
        container.addView(page);
        if (childHeightListener != null) {
            // Each page gets its own listener, which captures the position the page was built for.
            page.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reports only real height changes of the page the pager is showing, so
                    // neighbouring pages laid out off screen don't resize the host. For example,
                    // with current item 2, page 2 growing from 300 to 420px calls
                    // onChildHeightChanged(420).
                    if (bottom - top != oldBottom - oldTop && attachedPager != null && attachedPager.getCurrentItem() == position) {
                        childHeightListener.onChildHeightChanged(bottom - top);
                    }
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Nothing is cached, so a revisited page is inflated again.
        container.removeView((View) object);
    }

    private void attachToPager(ViewGroup container) {
        // Only a ViewPager container is kept; for any other container no selection events are
        // forwarded.
        if (attachedPager == null && container instanceof ViewPager) {
            attachedPager = (ViewPager) container;
            attachedPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (selectedItemListener != null) {
                        selectedItemListener.onItemSelected(position);
                    }
                }
            });
        }
    }

    private View viewPage(ViewGroup container, final com.belravel.nba.mobile.home.cards.View view) {
        // Inflated with attachToRoot false because instantiateItem adds the page to the container
        // itself.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.card_view_image_page, container, false);
        ImageView image = page.findViewById(R.id.card_view_image_thumb);
        if (!TextUtils.isEmpty(view.imageUrl)) {
            // The URL is trimmed before loading; an empty or null URL leaves the image as
            // inflated.
            Picasso.get().load(view.imageUrl.trim()).into(image);
        }
        TextView title = page.findViewById(R.id.title);
        TextView description = page.findViewById(R.id.description);
        // When both texts are empty the whole text block is hidden; otherwise each field is hidden
        // on its own when it is empty.
        if (TextUtils.isEmpty(view.title) && TextUtils.isEmpty(view.description)) {
            page.findViewById(R.id.text_fields).setVisibility(View.GONE);
        } else {
            title.setText(view.title);
            title.setVisibility(TextUtils.isEmpty(view.title) ? View.GONE : View.VISIBLE);
            description.setText(view.description);
            description.setVisibility(TextUtils.isEmpty(view.description) ? View.GONE : View.VISIBLE);
        }
        // The accessibility label is internalName when set, else the title.
        page.setContentDescription(TextUtils.isEmpty(view.internalName) ? view.title : view.internalName);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged even when the view has no URL to open.
                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);
                if (!TextUtils.isEmpty(view.URL)) {
                    // Resolves the view's URL with the PUSH_TOP launch type, from the tapped
                    // view's context.
                    YCUrlResolver.get().resolveUrl(new YCUrl(view.URL), v.getContext(), URLResolver.LaunchType.PUSH_TOP);
                }
            }
        });
        return page;
    }
}
