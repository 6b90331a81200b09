/*
 * Binds an event card into a recycler row by filling the title, a fixed label, the date and an
 * image from the card's event item, then building one button row per event button. Each button row
 * shows an icon, a title or both, takes its colors from the card style and gets its own click
 * listener. Separators between rows take the border color, and the last one is hidden. The
 * card-wide click action and styling are applied last. The three color overrides map primary text,
 * primary tint and secondary text colors onto the title, label and date.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class EventH1ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_image)
    private val eventLabel: TextView = itemView.findViewById(R.id.card_event_label)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_event_new_buttons_container)

    override fun bind(card: ShadowCard) {
        // With no event item the bind stops here, so the row keeps whatever a previous bind left
        // in its views.
        val eventItem = Card.getEventItem(card) ?: return

        // The minor analytics type combines the card's content type, analytics id and carousel
        // position with this event's id.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, eventItem.id))

        eventTitle.text = eventItem.title

        eventLabel.text = "EVENT"

        try {
            eventDateView.text = DateFormatter.formatDate(eventItem.date, DateFormatter.DATE_FORMATTER_MONTH_SHORT )
        } catch (ex: ParseException) {
            DLog.e("Invalid date format in Media Card. Using default format", ex)
            eventDateView.text = eventItem.date_formatted
        }

        // A blank URL skips loading, and the image view is left as it was.
        if (eventItem.image_url.isNotBlank()) {
            Picasso.get().load(eventItem.image_url).into(eventImage)
        }

        // This listener is built before the buttons are added, but it is only attached to the card
        // at the end of bind.
        val carouselPositionOnClickListener = eventClickListener(eventItem, this, card)
        if (eventItem.buttons != null && eventItem.buttons.isNotEmpty()) {
            // A recycled holder still holds the button rows from its last bind, so they are
            // cleared before new ones are added.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            eventItem.buttons.forEachIndexed { index, eventButton ->
                val layout = LayoutInflater.from(context).inflate(com.belravel.nba2kleague.R.layout.card_event_new_button, buttonsContainer, false) as LinearLayout
                val buttonTitle = layout.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_event_new_button_title)
                val buttonIcon = layout.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_event_new_button_image)
                val buttonSeparator = layout.findViewById<View>(com.belravel.nba2kleague.R.id.card_event_new_button_separator)

                // Icon only, title only, or both side by side
                val eventIconUrl = eventButton.imageUrl
                // The icon-only case needs a non-blank URL and a blank title. The final else
                // covers both being set and both being blank. When both are blank, both views are
                // shown with no text and no image load.
                if (!eventIconUrl.isNullOrBlank() && eventButton.Title.isNullOrBlank()) {
                    buttonIcon.show()
                    buttonTitle.hide()
                    Picasso.get().load(eventIconUrl.trim()).into(buttonIcon)
                    layout.setBackgroundColor(card.style.getBackgroundColor(context))
                }
                else if (!eventButton.Title.isNullOrBlank() && eventIconUrl.isNullOrBlank()) {
                    buttonIcon.hide()
                    buttonTitle.show()
                    buttonTitle.text = eventButton.Title
                    buttonTitle.setTextColor(card.style.getCardPrimaryTintColor(context))
                    layout.setBackgroundColor(card.style.getBackgroundColor(context))
                }
                else {
                    buttonIcon.show()
                    buttonTitle.show()
                    buttonTitle.text = eventButton.Title
                    // A 5dp left padding keeps the title apart from the icon beside it.
                    buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                    buttonTitle.setTextColor(card.style.getCardPrimaryTintColor(context))
                    layout.setBackgroundColor(card.style.getBackgroundColor(context))
                    if (!eventIconUrl.isNullOrBlank()) Picasso.get().load(eventIconUrl.trim()).into(buttonIcon)
                }

                layout.setOnClickListener(buttonClickListener(eventButton, this, card))
                buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
                // For example, with 3 buttons the separator is hidden only at index 2, the last
                // row.
                if (index+1 == eventItem.buttons.size) buttonSeparator.hide();
                buttonsContainer.addView(layout)
            }

        } else {
            // This case is reached when buttons is null or empty.
            buttonsContainer.hide()
        }
        val onClickListener = carouselPositionOnClickListener
        setCardOnClickAction(onClickListener)
        updateStyling(card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        eventLabel.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        eventDateView.setTextColor(color)
    }
}
