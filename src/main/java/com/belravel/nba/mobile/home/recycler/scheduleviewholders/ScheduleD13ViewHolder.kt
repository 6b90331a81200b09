/*
 * Binds one schedule card in a home-screen RecyclerView to a game's box score, showing one of
 * three layouts for an upcoming, live or finished game. bind decides whether data must first be
 * requested from the loader, applies the card style, and then passes the box score to
 * bindStatsCard. bindStatsCard toggles the three state containers, fills logos, names, records,
 * scores and clock, and rebuilds the headline buttons. The button builders create views in code
 * and send taps either through the in-app URL resolver or to a web screen. The style overrides
 * recolor the fixed views of each state so they follow the card's theme.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

import java.text.ParseException

/**
 * View holder for the D13 schedule card; loader may be null, in which case a card without game
 * stats is not requested by this holder and only its styling is shown.
 */
class ScheduleD13ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {
    /**
     * The three state containers; each successful bindStatsCard call shows exactly one and hides
     * the other two, so all three must stay in the layout even when unused.
     */
    private val preStateContainer: ViewGroup =
        itemView.findViewById(R.id.card_d13_pregame_container)
    private val liveStateContainer: ViewGroup =
        itemView.findViewById(R.id.card_d13_live_state_container)
    private val finalStateContainer: ViewGroup =
        itemView.findViewById(R.id.card_d13_final_state_container)


    /**
     * Team panels of the pregame layout; applyGradient replaces their backgrounds on every pregame
     * bind, so any background set in the layout is overwritten.
     */
    private val preGameAwayTeamBG: ViewGroup =
        itemView.findViewById(R.id.card_d13_away_team_background)
    private val preGameHomeTeamBG: ViewGroup =
        itemView.findViewById(R.id.card_d13_home_team_background)
    private val preGameAwayTeamLogo: ImageView =
        itemView.findViewById(R.id.card_d13_pregame_state_away_team_logo)
    private val preGameHomeTeamLogo: ImageView =
        itemView.findViewById(R.id.card_d13_pregame_state_home_team_logo)
    private val preGameAwayTeamRecord: TextView =
        itemView.findViewById(R.id.card_d13_pregame_state_away_team_record)
    private val preGameHomeTeamRecord: TextView =
        itemView.findViewById(R.id.card_d13_pregame_state_home_team_record)
    private val preGameAwayTeamName: TextView =
        itemView.findViewById(R.id.card_d13_pregame_state_away_team_name)
    private val preGameHomeTeamName: TextView =
        itemView.findViewById(R.id.card_d13_pregame_state_home_team_name)
    /**
     * Pregame date, broadcast and venue rows; their text and icon colors come from the card
     * background color in the two background overrides below, not from the primary text color.
     */
    private val preGameDate: TextView = itemView.findViewById(R.id.card_d13_pregame_state_pregame_date)
    private val preGameTVIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_tv_info_icon)
    private val preGameTVText: TextView = itemView.findViewById(R.id.card_d13_pregame_tv_info_text)
    private val preGameRadioIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_radio_info_icon)
    private val preGameRadioText: TextView = itemView.findViewById(R.id.card_d13_pregame_radio_info_text)
    private val preGameVenueIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_venue_info_icon)
    private val preGameVenueText: TextView = itemView.findViewById(R.id.card_d13_pregame_venue_info_text)
    /**
     * Cleared and refilled by addButtonsForPreGameState on each pregame bind that has buttons.
     */
    private val preGameButtonsContainer: ViewGroup =
        itemView.findViewById(R.id.card_d13_pregame_buttons_container)

    /**
     * Final-state views; the FINAL branch of bindStatsCard decides the score colors and win
     * indicators per game, and the name fields receive tri-codes.
     */
    private val finalGameAwayTeamLogo: ImageView =
        itemView.findViewById(R.id.card_d13_final_state_away_team_logo)
    private val finalGameHomeTeamLogo: ImageView =
        itemView.findViewById(R.id.card_d13_final_state_home_team_logo)
    private val finalGameAwayTeamName: TextView =
        itemView.findViewById(R.id.card_d13_final_state_away_team_name)
    private val finalGameHomeTeamName: TextView =
        itemView.findViewById(R.id.card_d13_final_state_home_team_name)
    private val finalGameAwayTeamRecord: TextView =
        itemView.findViewById(R.id.card_d13_final_state_away_team_record)
    private val finalGameHomeTeamRecord: TextView =
        itemView.findViewById(R.id.card_d13_final_state_home_team_record)
    private val finalGameAwayTeamScore: TextView =
        itemView.findViewById(R.id.card_d13_final_state_away_team_score)
    private val finalGameHomeTeamScore: TextView =
        itemView.findViewById(R.id.card_d13_final_state_home_team_score)
    /**
     * Recolored by updateCardPrimaryTextColor; bindStatsCard never sets its text, so its wording
     * comes from the layout.
     */
    private val finalStateIndicator: TextView =
        itemView.findViewById(R.id.card_d13_final_state_indicator)
    /**
     * Shown only beside the higher final score; both stay hidden on a tie.
     */
    private val finalGameAwayTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_away_team_win_indicator)
    private val finalGameHomeTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_home_team_win_indicator)

    /**
     * Live-state views; the score, quarter and clock texts come straight from the box score, while
     * the CURRENT branch computes the diff value.
     */
    private val liveGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_away_team_logo)
    private val liveGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_home_team_logo)
    private val liveGameAwayTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_away_team_score)
    private val liveGameHomeTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_home_team_score)
    private val liveGameDiffText: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_text)
    private val liveGameDiffValue: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_value)
    private val liveGameQuarter: TextView = itemView.findViewById(R.id.card_d13_live_state_quarter)
    private val liveGameClock: TextView = itemView.findViewById(R.id.card_d13_live_state_clock)
    /**
     * Tinted by updateCardPrimaryTintColor; this holder never changes its visibility.
     */
    private val liveIndicator: ImageView = itemView.findViewById(R.id.card_d13_live_indicator)

    /**
     * Button rows for the final and live layouts, both filled by addButtonsForLiveFinalState.
     */
    private val finalButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_final_state_buttons_container)
    private val liveButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_live_state_buttons_container)

    /**
     * Game stats are read from the card on each bind. When they are missing, the loader is asked
     * to fetch them for the current adapter position, and the card gets styling only; the stats
     * section is bound only when the item is already present. Styling runs before the state
     * binding, so colors that bindStatsCard sets afterwards, such as the winner and loser score
     * colors, stay in place.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        val cardStyle = card.style
        updateStyling(cardStyle)
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    /**
     * Fills the layout that matches boxScore.box_state. Analytics and the card click action are
     * set before any branch runs, so they are in place even if a branch throws. Any state other
     * than PREVIEW, CURRENT or FINAL raises IllegalArgumentException. Calls must come from the
     * main thread because the method touches views and starts activities.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {

        // The analytics details are built from the card's content type, analytics id and carousel
        // position plus this game's id. They are installed through overrideAnalyticsTypeMinor
        // before the card-wide click listener is attached.
        val analyticsDetails = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId
        )
        overrideAnalyticsTypeMinor(analyticsDetails)
        // StatsCardClickListener receives the box score, this holder and the card, so the
        // card-wide tap target is rebuilt for each bound game.
        setCardOnClickAction(StatsCardClickListener(boxScore, this, card))

        // Both logo URLs are computed once for a light background and reused by whichever state
        // branch runs. A null or blank URL skips the load, which leaves a recycled view showing
        // the logo it had before.
        val homeTeamLogo = LogoFactory.logoUrl(
            boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT
        )
        val awayTeamLogo = LogoFactory.logoUrl(
            boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT
        )

        when (boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                preStateContainer.show()
                liveStateContainer.hide()
                finalStateContainer.hide()
                // noPlaceholder leaves the previous image in the view until Picasso delivers the
                // new one. Surrounding whitespace is trimmed from the URL before loading.
                homeTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(preGameHomeTeamLogo) }
                awayTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(preGameAwayTeamLogo) }
                preGameHomeTeamName.text = boxScore.homeTeam.name
                preGameAwayTeamName.text = boxScore.awayTeam.name
                preGameHomeTeamRecord.text = boxScore.homeTeam.record
                preGameAwayTeamRecord.text = boxScore.awayTeam.record
                // Venue, radio and TV strings are copied as given, with no fallback text.
                preGameVenueText.text = boxScore.venue
                preGameRadioText.text = boxScore.radio
                preGameTVText.text = boxScore.tv
                // formatDate renders mGameDateTime with the month-day-time pattern. A
                // ParseException is logged, and the box score's preformatted day-of-week string is
                // shown instead.
                try {
                    preGameDate.text =
                        DateFormatter.formatDate(
                            boxScore.mGameDateTime,
                            DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME
                        )
                } catch (e: ParseException) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    preGameDate.text = boxScore.date_time_formatted_dow
                }

                // Each team panel gets a top-to-bottom gradient from that team's primary color
                // into black, looked up separately by the home and away tri-codes.
                applyGradient(
                    LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode),
                    preGameHomeTeamBG
                )
                applyGradient(
                    LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode),
                    preGameAwayTeamBG
                )

                // The pregame layout considers at most the first two headline buttons; see
                // addButtonsForPreGameState.
                addButtonsForPreGameState(boxScore.headlineButtons, preGameButtonsContainer, card.style )


            }

            BoxScoreData.BoxState.CURRENT -> {
                preStateContainer.hide()
                liveStateContainer.show()
                finalStateContainer.hide()
                homeTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(liveGameHomeTeamLogo) }
                awayTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(liveGameAwayTeamLogo) }
                liveGameHomeTeamScore.text = boxScore.homeTeam.score
                liveGameAwayTeamScore.text = boxScore.awayTeam.score
                liveGameQuarter.text = boxScore.quarterShortHand
                liveGameClock.text = boxScore.clock

                // Both scores are parsed as Int here, so the live branch requires numeric score
                // strings. A non-numeric value throws NumberFormatException after the score,
                // quarter and clock texts above have already been set.
                val homeTeamScore = boxScore.homeTeam.score.toInt()
                val awayTeamScore = boxScore.awayTeam.score.toInt()
                // The difference is taken from the perspective selected by isHome. With home 102
                // and away 98, it is +4 when isHome is true and -4 when it is false.
                val diff =
                    if (boxScore.isHome) homeTeamScore - awayTeamScore else awayTeamScore - homeTeamScore
                // Only positive values get an explicit plus sign; a tie shows 0, and a deficit
                // keeps the minus sign from toString, for example -7.
                if (diff > 0) {
                    liveGameDiffValue.text = "+$diff"
                } else {
                    liveGameDiffValue.text = diff.toString()
                }
                // The live row renders every headline button, unlike the pregame row, which stops
                // at two.
                addButtonsForLiveFinalState(boxScore.headlineButtons, liveButtonsContainer, card.style )
            }

            BoxScoreData.BoxState.FINAL -> {
                preStateContainer.hide()
                liveStateContainer.hide()
                finalStateContainer.show()
                homeTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(finalGameHomeTeamLogo) }
                awayTeamLogo?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(finalGameAwayTeamLogo) }

                when {
                    // The winner's score uses the primary text color and the loser's uses the
                    // border color, and the win indicator appears beside the winner only. For home
                    // 110 and away 104 the home side wins; for 99 to 99 both scores use the
                    // primary color and both indicators are hidden. Scores are parsed again here,
                    // so the final branch also needs numeric strings.
                    boxScore.homeTeam.score.toInt() > boxScore.awayTeam.score.toInt() -> {
                        finalGameHomeTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                        finalGameAwayTeamScore.setTextColor(card.style.getCardBorderColor(context))
                        finalGameHomeTeamWinIndicator.show()
                        finalGameAwayTeamWinIndicator.hide()
                    }
                    boxScore.homeTeam.score.toInt() == boxScore.awayTeam.score.toInt() -> {
                        finalGameHomeTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                        finalGameAwayTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                        finalGameHomeTeamWinIndicator.hide()
                        finalGameAwayTeamWinIndicator.hide()
                    }
                    else -> {
                        finalGameAwayTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                        finalGameHomeTeamScore.setTextColor(card.style.getCardBorderColor(context))
                        finalGameAwayTeamWinIndicator.show()
                        finalGameHomeTeamWinIndicator.hide()
                    }
                }
                finalGameHomeTeamRecord.text = boxScore.homeTeam.record
                finalGameAwayTeamRecord.text = boxScore.awayTeam.record
                finalGameHomeTeamScore.text = boxScore.homeTeam.score
                finalGameAwayTeamScore.text = boxScore.awayTeam.score
                // The final layout shows tri-codes in the name fields, while the pregame layout
                // shows full team names.
                finalGameHomeTeamName.text = boxScore.homeTeam.triCode
                finalGameAwayTeamName.text = boxScore.awayTeam.triCode
                addButtonsForLiveFinalState(boxScore.headlineButtons, finalButtonsContainer, card.style )

            }

            else -> throw IllegalArgumentException("Invalid Game state in BoxScoreData for D13 card")
        }
    }

    /**
     * Replaces the container's background with a new rectangular GradientDrawable that runs from
     * color at the top to black at the bottom, the default orientation of GradientDrawable. Each
     * call creates a fresh drawable, so the two panels never share one drawable instance.
     */
    fun applyGradient(color: Int, container: ViewGroup){
        val gradientDrawable = android.graphics.drawable.GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        val gradientColor = intArrayOf(
            color,
            Color.BLACK
        )
        gradientDrawable.colors = gradientColor
        container.background = gradientDrawable
    }

    /**
     * Applies the style's primary text color to the live and final texts. The pregame texts are
     * left out here and are instead colored with the card background color in the two overrides
     * below.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        finalStateIndicator.setTextColor(color)
        finalGameAwayTeamScore.setTextColor(color)
        finalGameHomeTeamScore.setTextColor(color)

        liveGameAwayTeamScore.setTextColor(color)
        liveGameHomeTeamScore.setTextColor(color)
        finalGameAwayTeamRecord.setTextColor(color)
        finalGameHomeTeamRecord.setTextColor(color)
        liveGameQuarter.setTextColor(color)
        liveGameClock.setTextColor(color)
        liveGameDiffValue.setTextColor(color)
        liveGameDiffText.setTextColor(color)
    }

    /**
     * Tints the live indicator and both final win indicators through a color filter, which affects
     * the image content rather than the views' backgrounds.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        liveIndicator.setColorFilter(color)
        finalGameHomeTeamWinIndicator.setColorFilter(color)
        finalGameAwayTeamWinIndicator.setColorFilter(color)
    }

    /**
     * After the base class applies the background and border, the pregame date, records, names and
     * broadcast rows are colored with the card background color. updateCardBackgroundImage repeats
     * the same list, so a view added to one should be added to the other to keep both style paths
     * consistent.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)
        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)
        preGameDate.setTextColor(cardBGColor)
        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }

    /**
     * Mirrors updateBackgroundAndBorderColor for cards with a background image: the base class
     * handles the image, then the same pregame texts and icons take cardBGColor.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int ) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)
        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)
        preGameDate.setTextColor(cardBGColor)
        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }

    /**
     * Rebuilds the live or final button row from the headline buttons. A non-empty list clears the
     * container first, so a recycled holder does not accumulate buttons from earlier binds. Each
     * button becomes one of three view shapes, depending on which of title and ImageURL are
     * non-blank. A button with neither is skipped, so the row can be shown and still be empty.
     */
    fun addButtonsForLiveFinalState(
        buttons: ArrayList<BoxScoreData.HeadlineButton>,
        buttonsContainer: ViewGroup,
        style: Style
    ) {
        if (buttons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            for (button in buttons) {
                // Title and image: a horizontal LinearLayout holding a 30dp-high image followed by
                // bold text, with one background on the layout rather than on its children.
                if (!button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()) {
                      //add both image and text
                    val buttonLayout = LinearLayout(context)
                    buttonLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    buttonLayout.orientation = LinearLayout.HORIZONTAL
                    val imageButtonItem = ImageView(context)
                    val imageParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        UiUtils.dpToPixels(30)
                    )
                    imageParams.setMargins(0,0,0,0)
                    imageButtonItem.layoutParams = imageParams
                    imageButtonItem.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        0,
                        UiUtils.dpToPixels(5)
                    )
                    // Picasso loads the icon asynchronously; the view is sized by its 30dp height
                    // and wrapped width.
                    Picasso.get().load(button.ImageURL).into(imageButtonItem)

                    // Every button view uses the same tap routing. A link for which isYCLink is
                    // true goes through YCUrlResolver with the PUSH_TOP launch type, and nothing
                    // happens if YCUrlResolver.get() returns null. Any other link opens
                    // WebActivity with the string URL stored under the extra key "Web activity
                    // extra url".
                    imageButtonItem.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                             YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    buttonLayout.addView(imageButtonItem)

                    val textButtonItem = TextView(context)
                    val textParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textParams.setMargins(0,0,0,0)
                    textButtonItem.layoutParams = textParams
                    textButtonItem.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5)
                    )

                    textButtonItem.setTypeface(null, Typeface.BOLD)
                    textButtonItem.text = button.title
                    // The text takes the card background color, matching the pregame texts that
                    // the background overrides recolor.
                    textButtonItem.setTextColor(
                        style.getCardBGColor(context)
                    )

                    // The combined layout has no listener of its own, so the image and the text
                    // each carry one; tapping either part opens the same link.
                    textButtonItem.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }

                    buttonLayout.addView(textButtonItem)
                    // The background comes from getStyledRectangleDrawable with the primary tint
                    // color in both of its first two arguments, followed by 0 and 20. The pregame
                    // buttons pass 0, the card background color and 2 instead, so the two rows are
                    // styled differently.
                    val gradientDrawable = android.graphics.drawable.GradientDrawable()
                    buttonLayout.background = gradientDrawable.getStyledRectangleDrawable(
                        style.getCardPrimaryTintColor(context),
                        style.getCardPrimaryTintColor(context),
                        0,
                        20
                    )
                    buttonsContainer.addView(buttonLayout)

                } else if (!button.title.isNullOrBlank()) {
                     //add text
                    val textButton = TextView(context)
                    // Title only: a bold text button with 7dp side margins between neighbours and
                    // 10dp by 5dp padding, using the same tint-based background as the combined
                    // button.
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        UiUtils.dpToPixels(7),
                        0,
                        UiUtils.dpToPixels(7),
                        0
                    )
                    textButton.layoutParams = params
                    textButton.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5)
                    )
                    textButton.setTypeface(null, Typeface.BOLD)
                    textButton.text = button.title
                    textButton.setTextColor(
                        style.getCardBGColor(context)
                    )
                    textButton.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    val gradientDrawable = android.graphics.drawable.GradientDrawable()
                    textButton.background = gradientDrawable.getStyledRectangleDrawable(
                        style.getCardPrimaryTintColor(context),
                        style.getCardPrimaryTintColor(context),
                        0,
                        20
                    )
                    buttonsContainer.addView(textButton)
                } else if (button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()) {
                    //add image
                    val imageButton = ImageView(context)
                    // Image only: a fixed 40dp by 30dp image with the same margins and padding as
                    // the text button. This branch is reached when the title is null or blank and
                    // ImageURL is not.
                    val params = LinearLayout.LayoutParams(
                        UiUtils.dpToPixels(40),
                        UiUtils.dpToPixels(30)
                    )
                    params.setMargins(
                        UiUtils.dpToPixels(7),
                        0,
                        UiUtils.dpToPixels(7),
                        0
                    )
                    imageButton.layoutParams = params
                    imageButton.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5)
                    )
                    Picasso.get().load(button.ImageURL).into(imageButton)
                    imageButton.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    val gradientDrawable = android.graphics.drawable.GradientDrawable()
                    imageButton.background = gradientDrawable.getStyledRectangleDrawable(
                        style.getCardPrimaryTintColor(context),
                        style.getCardPrimaryTintColor(context),
                        0,
                        20
                    )
                    buttonsContainer.addView(imageButton)
                }
            }
        } else {
            // An empty list hides the row without clearing it. The old children are removed only
            // when a later bind brings buttons and calls removeAllViews.
            buttonsContainer.hide()
        }
    }

    /**
     * Builds at most two pregame buttons, each with a 7dp bottom gap instead of the side gaps used
     * in the live and final row, and with different background arguments. Clearing, hiding and tap
     * routing behave as in addButtonsForLiveFinalState.
     */
    fun addButtonsForPreGameState(buttons: ArrayList<BoxScoreData.HeadlineButton>, buttonsContainer: ViewGroup, style: Style){
        if (buttons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            var buttonCount = 0
            for (button in buttons) {
                // The counter rises before the check, so the third entry makes it 3 and stops the
                // loop. Entries skipped for having neither title nor image still count: for
                // [blank, A, B] only A is drawn and B is dropped.
                buttonCount++
                if (buttonCount > 2){
                    break
                }
                if (!button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()) {
                    //add both image and text
                    val buttonLayout = LinearLayout(context)
                    val buttonLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The combined pregame button pads its layout by 7dp on all sides and centers
                    // the image and text vertically, with 7dp spacing between them.
                    buttonLayoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    buttonLayout.setPadding(
                        UiUtils.dpToPixels(7),
                        UiUtils.dpToPixels(7),
                        UiUtils.dpToPixels(7),
                        UiUtils.dpToPixels(7)
                    )
                    buttonLayout.layoutParams = buttonLayoutParams
                    buttonLayout.orientation = LinearLayout.HORIZONTAL

                    val imageButtonItem = ImageView(context)
                    val imageParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        UiUtils.dpToPixels(30)
                    )
                    imageParams.setMargins(UiUtils.dpToPixels(7),0,0,0)
                    imageParams.gravity = Gravity.CENTER_VERTICAL
                    imageButtonItem.layoutParams = imageParams
                    Picasso.get().load(button.ImageURL).into(imageButtonItem)

                    imageButtonItem.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    buttonLayout.addView(imageButtonItem)

                    val textButtonItem = TextView(context)
                    val textParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7),0)
                    textParams.gravity = Gravity.CENTER_VERTICAL
                    textButtonItem.layoutParams = textParams
                    textButtonItem.setTypeface(null, Typeface.BOLD)
                    textButtonItem.text = button.title
                    textButtonItem.setTextColor(
                        style.getCardBGColor(context)
                    )
                    textButtonItem.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    buttonLayout.addView(textButtonItem)
                    // The background arguments here are 0, the card background color, 2 and 20,
                    // the same as the pregame text-only button.
                    val gradientDrawable = android.graphics.drawable.GradientDrawable()
                    buttonLayout.background = gradientDrawable.getStyledRectangleDrawable(
                        0,
                        style.getCardBGColor(context),
                        2,
                        20
                    )
                    buttonsContainer.addView(buttonLayout)

                } else if (!button.title.isNullOrBlank()){
                    //add text
                    val textButton = TextView(context)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        0,
                        0,
                        0,
                        UiUtils.dpToPixels(7)
                    )
                    textButton.layoutParams = params
                    textButton.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5)
                    )
                    textButton.setTypeface(null, Typeface.BOLD)
                    textButton.text = button.title
                    textButton.setTextColor(
                        style.getCardBGColor(context)
                    )
                    textButton.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }
                    val gradientDrawable = android.graphics.drawable.GradientDrawable()
                    textButton.background = gradientDrawable.getStyledRectangleDrawable(
                        0,
                        style.getCardBGColor(context),
                        2,
                        20
                    )
                    buttonsContainer.addView(textButton)
                } else if (button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()){
                    //add image
                    val imageButton = ImageView(context)
                    // Image-only pregame buttons are 40dp by 30dp with a 7dp bottom gap. Unlike
                    // the other pregame shapes, they receive no background drawable.
                    val params = LinearLayout.LayoutParams(
                        UiUtils.dpToPixels(40),
                        UiUtils.dpToPixels(30)
                    )
                    params.setMargins(
                        0,
                        0,
                        0,
                        UiUtils.dpToPixels(7)
                    )
                    imageButton.layoutParams = params
                    imageButton.setPadding(
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5),
                        UiUtils.dpToPixels(10),
                        UiUtils.dpToPixels(5)
                    )
                    Picasso.get().load(button.ImageURL).into(imageButton)
                    imageButton.setOnClickListener {
                        if(button.ycUrl.isYCLink()){
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)

                        }
                        else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(
                                intent
                            )
                        }
                    }

                    buttonsContainer.addView(imageButton)
                }
            }
        } else {
            // Same empty-list behavior as the live and final row: the container is hidden, not
            // cleared.
            buttonsContainer.hide()
        }
    }
}
