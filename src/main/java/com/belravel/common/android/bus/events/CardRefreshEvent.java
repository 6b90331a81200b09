/*
 * Carries only an index, unchecked here, so a subscriber must match it against its own list before
 * drawing.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted on the RxBus when the card at a position of the home card list has to be drawn again,
 * for example after the user changed its settings.
 */
public class CardRefreshEvent {

    public final int cardPosition;

    public CardRefreshEvent(int cardPosition) {
        this.cardPosition = cardPosition;
    }
}
