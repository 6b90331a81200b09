/*
 * Each getter returns a map keyed by adapter position. Holders read these maps when they bind and
 * write to them when their state changes; for example, WebCardViewHolder stores its WebView in
 * getWebViewMap. An entry belongs to a position, not to a card, so moving cards in the list
 * changes which card the entry applies to.
 */
package com.belravel.nba.mobile.home.recycler;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter;

import java.util.Map;

/**
 * State that card view holders keep across recycling, keyed by adapter position, so a card that
 * scrolls off screen and back keeps its page, selection or form input.
 */
public interface ViewHolderCacheProvider {
    Map<Integer, Integer> getViewPagerScrollPositionMap();

    Map<Integer, CustomViewPagerAdapter> getViewPagerAdapterMap();

    Map<Integer, WebView> getWebViewMap();

    Map<Integer, Integer> getF22teamSelectionCache();

    Map<Integer, Integer> getG50teamSelectionCache();

    Map<Integer, Integer> getF13StatsSelectionCache();

    Map<Integer, Bitmap> getH15ProfileImageCache();

    Map<Integer, Map<String, String>> getH16SSOFormCache();
}
