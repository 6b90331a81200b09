/*
 * The late-loading callback carries the adapter position so the loaded data goes back to the right
 * row.
 */
package com.belravel.nba.mobile.home.cards;

/**
 * Loads the data of a card that was shown before its data arrived. When the data is ready the
 * loader sets it on the card at that adapter position and has the adapter rebind it.
 */
public interface RecyclerViewDataLoader {
    void loadDataFor(ShadowCard card, int adapterPosition);
}
