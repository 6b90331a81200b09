/*
 * Factories for card click listeners. The event listener opens EventDetailActivity for the event's
 * id. The button listener reads an untyped button's analyticsId and link through
 * CardClickActions.stringField, reports the click and then opens the link.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.Intent
import android.view.View
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions

/**
 * Click action of an event card: opens the event's details.
 */
fun eventClickListener(event: VenueEvent, holder: BaseViewHolder, card: ShadowCard): View.OnClickListener =
    View.OnClickListener { v ->
        // Set as the card's action: the card view reports the click itself.
        val intent: Intent = EventDetailActivity.createIntent(v.context, event.id)
        v.context.startActivity(intent)
    }

/**
 * Click action of one button of an event card: opens the button's link.
 */
fun buttonClickListener(button: Any, holder: BaseViewHolder, card: ShadowCard): View.OnClickListener =
    View.OnClickListener { v ->
        CardClickActions.reportClick(holder, CardClickActions.stringField(button, "analyticsId"))
        // The link is read from url, URL or link, whichever first holds a non-empty String. When
        // none does, nothing opens. A button without analyticsId is reported under the card view's
        // own typeMinor.
        CardClickActions.openUrl(v.context, CardClickActions.stringField(button, "url", "URL", "link"))
    }
