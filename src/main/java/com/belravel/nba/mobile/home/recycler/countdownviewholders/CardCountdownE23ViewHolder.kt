/*
 * Shows a days, hours, minutes and seconds countdown to a time stored under "CountdownTime" in the
 * card's extra data, with an optional sponsor logo and custom font. bind resets all timer state,
 * parses that value as ISO 8601 and passes the date to startCountdown. startCountdown fills the
 * four values at once and then runs a one-second CountDownTimer. countdownDate and countdownCard
 * keep the target, so the attach listener can restart a timer that the detach listener cancelled.
 * Primary text colour goes to the numbers and secondary colour to the labels.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

import java.util.Calendar
import java.util.Date

class CardCountdownE23ViewHolder(itemView: View): BaseViewHolder(itemView) {

    private val cardCountdownContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_container)

    private val countdownDayLabel: TextView = itemView.findViewById(R.id.card_countdown_day_label)
    val countdownDayValue: TextView = itemView.findViewById(R.id.card_countdown_day_value)
    private val countdownDayContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_day_container)
    private val countdownHourLabel: TextView = itemView.findViewById(R.id.card_countdown_hour_label)
    val countdownHourValue: TextView = itemView.findViewById(R.id.card_countdown_hour_value)
    private val countdownHourContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_hour_container)
    private val countdownMinuteLabel: TextView = itemView.findViewById(R.id.card_countdown_minute_label)
    val countdownMinuteValue: TextView = itemView.findViewById(R.id.card_countdown_minute_value)
    private val countdownMinuteContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_minute_container)
    private val countdownSecondLabel: TextView = itemView.findViewById(R.id.card_countdown_second_label)
    val countdownSecondValue: TextView = itemView.findViewById(R.id.card_countdown_second_value)
    private val countdownSecondContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_second_container)
    private val sponsorImage: ImageView = itemView.findViewById(R.id.card_countdown_sponsor_image)

    /**
     * The single running timer for this holder; it is cancelled on bind, on detach and before
     * startCountdown starts a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The target and card are cleared on each bind and set only by startCountdown, so reattaching
     * restarts the timer only if the last bind parsed a date.
     */
    private var countdownDate: Date? = null
    private var countdownCard: ShadowCard? = null

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val date = countdownDate
                val card = countdownCard
                // The null check on countDownTimer keeps an attach from starting a second timer
                // while one is still running, for example right after bind.
                if (countDownTimer == null && date != null && card != null) {
                    startCountdown(date, card)
                }
            }

            // Cancelling on detach stops ticks for a view that is off screen, and nulling the
            // field lets the next attach pass the check above.
            override fun onViewDetachedFromWindow(v: View) {
                countDownTimer?.cancel()
                countDownTimer = null
            }
        })
    }

    override fun bind(card: ShadowCard) {
        // Resetting first means a card without a usable CountdownTime runs no timer and is not
        // restarted on attach, though the value fields keep their old text.
        countDownTimer?.cancel()
        countDownTimer = null
        countdownDate = null
        countdownCard = null
        val sponsorLogoUrl = card.style.sponsorLogoUrl
        // isNullOrBlank covers null, empty and whitespace-only URLs, and the URL is trimmed before
        // loading.
        if (sponsorLogoUrl.isNullOrBlank()) {
            sponsorImage.hide()
        } else {
            Picasso.get()
                .load(sponsorLogoUrl.trim())
                .into(sponsorImage)
            sponsorImage.show()
        }

        // With the flag off, no typeface is set, so fonts from an earlier bind of this holder stay
        // in place.
        if (card.style.useCustomFont) {
            countdownDayLabel.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownDayValue.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownHourLabel.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownHourValue.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownMinuteLabel.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownMinuteValue.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownSecondLabel.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
            countdownSecondValue.typeface = ResourcesCompat.getFont(context, com.belravel.nba2kleague.R.font.omega)
        }

        countdownDayLabel.text = "DAY"
        countdownHourLabel.text = "HOUR"
        countdownMinuteLabel.text = "MIN"
        countdownSecondLabel.text = "SEC"

        // Any failure is logged and leaves the countdown stopped. That includes a parse error or a
        // value that is not a String, which makes the cast throw.
        if (card.additionalCardData.containsKey("CountdownTime")) {
            try {
                val dateObject = DateFormatter.parseIso8601(card.additionalCardData["CountdownTime"] as String)
                startCountdown(dateObject, card)
            } catch (ex: Exception) {
                DLog.e("Date parsing failed for CountDownClock card", ex)
            }
        }

        updateStyling(card.style)
    }

    /**
     * Fills the values once right away, then starts a timer; each call starts a new timer, and an
     * earlier timer from a previous call is cancelled here.
     */
    fun startCountdown(date: Date, card: ShadowCard) {
        this.countDownTimer?.cancel()
        countdownDate = date
        countdownCard = card
        // Worked example with difMs = 90,061,000: days = 1, hours = 25 % 24 = 1, minutes = 1501 %
        // 60 = 1, seconds = 90061 % 60 = 1, shown as 1, 1, 1, 1.
        val countDownDate = date.time
        val currentDate = Calendar.getInstance().timeInMillis
        val difMs = countDownDate - currentDate
        var differenceDays = difMs/(1000 * 60 * 60 * 24)
        countdownDayValue.text = differenceDays.toString()
        var differenceHours = difMs/(1000 * 60 * 60) % 24
        countdownHourValue.text = differenceHours.toString()
        var differenceMin = difMs/(1000 * 60) % 60
        countdownMinuteValue.text = differenceMin.toString()
        var differenceSec = difMs/1000 % 60
        countdownSecondValue.text = differenceSec.toString()

        // The timer runs for difMs with a 1000 ms interval, and onTick gets the remaining
        // milliseconds, so the same division and modulo steps give each field.
        val countDownTimer = object : CountDownTimer(difMs,
            1000){
            override fun onTick(millisUntilFinished: Long) {
                differenceDays = millisUntilFinished/(1000 * 60 * 60 * 24)
                countdownDayValue.text = differenceDays.toString()
                differenceHours = millisUntilFinished/(1000 * 60 * 60) % 24
                countdownHourValue.text = differenceHours.toString()
                differenceMin = millisUntilFinished/(1000 * 60) % 60
                countdownMinuteValue.text = differenceMin.toString()
                differenceSec = millisUntilFinished/1000 % 60
                countdownSecondValue.text = differenceSec.toString()
            }

            // When time runs out, all four values are set to "0".
            override fun onFinish() {
                countdownDayValue.text = "0"
                countdownHourValue.text = "0"
                countdownMinuteValue.text = "0"
                countdownSecondValue.text = "0"
            }
        }
        countDownTimer.start()
        this.countDownTimer = countDownTimer
    }

    /**
     * Primary colour applies to the four number fields only.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        this.countdownDayValue.setTextColor(color)
        this.countdownHourValue.setTextColor(color)
        this.countdownMinuteValue.setTextColor(color)
        this.countdownSecondValue.setTextColor(color)
    }

    /**
     * Secondary colour applies to the four unit labels.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        this.countdownDayLabel.setTextColor(color)
        this.countdownHourLabel.setTextColor(color)
        this.countdownMinuteLabel.setTextColor(color)
        this.countdownSecondLabel.setTextColor(color)

    }
}
