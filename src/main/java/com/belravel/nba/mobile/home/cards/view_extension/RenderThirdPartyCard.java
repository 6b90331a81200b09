/*
 * A single callback: given a card view's data and the card frame, the implementer draws that
 * view's content into the frame.
 */
package com.belravel.nba.mobile.home.cards.view_extension;

import android.view.ViewGroup;

import com.belravel.nba.mobile.home.cards.View;

/**
 * Implemented by an Application that draws the content of third party views (e.g. a ride service
 * view) into the card frame the card list gives it.
 */
public interface RenderThirdPartyCard {
    void drawCard(View view, ViewGroup cardFrame);
}
