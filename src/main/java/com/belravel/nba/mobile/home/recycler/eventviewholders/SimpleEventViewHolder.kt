/*
 * Binds an event item from a shadow card into a layout where the title view is required and the
 * image, label, date and venue views may be absent. Each optional view is touched only when the
 * layout has it. bind pulls out the event and points the analytics minor at the event id. It then
 * fills the text, loads or hides the image, sets the tap action, and applies the card style last.
 * The color overrides send the style's primary, secondary and tint colors to the matching views.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba2kleague.R

/**
 * An event card: image, label, title, date and venue of a venue event; tapping opens the event.
 * The presets differ in layout only (the views a layout lacks are skipped).
 */
open class SimpleEventViewHolder(itemView: View, private val label: String) : BaseViewHolder(itemView) {

    /**
     * Declared non-null, so a layout without card_event_title fails when the holder is built, not
     * later in bind.
     */
    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    /**
     * Nullable so one holder class serves layouts that lack these views; every use below goes
     * through a safe call.
     */
    private val eventImage: ImageView? = itemView.findViewById(R.id.card_event_image)
    private val eventLabel: TextView? = itemView.findViewById(R.id.card_event_label)
    private val eventDate: TextView? = itemView.findViewById(R.id.card_event_date)
    private val eventVenue: TextView? = itemView.findViewById(R.id.card_event_venue)

    override fun bind(card: ShadowCard) {
        // A card with no event item is left untouched: no analytics override, no tap action and no
        // restyling.
        val event = Card.getEventItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, event.id))

        eventTitle.text = event.title
        eventLabel?.text = label
        // If formatting the raw date throws, the event's preformatted date string is shown
        // instead.
        eventDate?.text = try {
            DateFormatter.formatDate(event.date, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR)
        } catch (e: Exception) {
            event.date_formatted
        }
        eventVenue?.let {
            // A null or empty sub-venue hides the view, so a recycled card shows no old venue.
            if (TextUtils.isEmpty(event.subVenue)) it.hide() else {
                it.text = event.subVenue
                it.show()
            }
        }
        eventImage?.let {
            // A null or blank URL hides the image; otherwise the URL is trimmed before Picasso
            // loads it.
            if (!event.image_url.isNullOrBlank()) {
                it.show()
                Picasso.get().load(event.image_url.trim()).into(it)
            } else {
                it.hide()
            }
        }
        setCardOnClickAction(eventClickListener(event, this, card))
        updateStyling(card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        eventDate?.setTextColor(color)
        eventVenue?.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        eventLabel?.setTextColor(color)
    }
}
