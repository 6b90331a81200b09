/*
 * Holds the look-and-behaviour settings for a home-screen card section, read once from an XML
 * style node and then queried while cards are drawn. The node constructor copies text children
 * into string fields and reads boolean flags, most with a fixed default when the child is absent.
 * It then splits the Presets children into one default preset name and a sorted list of
 * conditional CardPreset objects, and maps four size keys onto enums that fall back to LOW.
 * Colours are kept as raw hex text and turned into colour ints only by the getters, each of which
 * needs a Context and pairs the text with its own resource colour id. The copy constructor builds
 * a new instance with its own preset list, so reassigning the var fields or adding presets on the
 * copy leaves the source unchanged.
 */
package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.text.TextUtils
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.nba2kleague.R

class Style {
    /**
     * Stays empty unless some Preset child has no OverrideCondition; if several such presets
     * exist, the loop overwrites this each time, so the last one wins.
     */
    var defaultPreset: String = ""
    val backgroundType: String
    val viewType: String
    val headerType: String
    val decoratorIconUrl: String
    val backgroundImageUrl: String
    val magnificationEffectEnabled: Boolean
    val showPageControl: Boolean
    val headerImageUrl: String
    /**
     * The colour fields hold the unparsed text from the node; nothing is validated here, and the
     * matching getter hands it to UiUtils.colorFromHex on every call.
     */
    private val backgroundColor: String
    private val cardBGColor: String
    val accessibilityText: String
    private val cardPrimaryTextColor: String
    private val cardSecondaryTextColor: String
    private val cardThirdTextColor: String
    private val cardPrimaryTintColor: String
    private val cardSecondaryTintColor: String
    private val cardPrimaryTintTextColor: String
    private val cardTertiaryTintColor: String
    private val cardBorderColor: String
    /**
     * Holds only presets that carry a non-empty OverrideCondition, sorted once after parsing by
     * CardPreset's own ordering; the default preset is kept separately as text in defaultPreset.
     */
    val availablePresets: MutableList<CardPreset> = ArrayList()
    /**
     * The four size settings start at LOW and keep it whenever the node text is missing or is not
     * an exact constant name.
     */
    var cardHorizontalMargin = CardHorizontalMargin.LOW
    var cardVerticalMargin = CardVerticalMargin.LOW
    var cardCornerRadius = CardCornerRadius.LOW
    var cardMediaThumbRadius = CardMediaThumbRadius.LOW
    private val titlebarTextColor: String
    private val titlebarBackgroundColor: String
    val showTitlebar: Boolean
    private val cardHeaderTextColor: String
    val sponsorLogoUrl: String
    val showDate: Boolean
    val showMediaTypeLabel: Boolean
    val showStandingsRank: Boolean
    val useCustomFont: Boolean
    val showShareButton: Boolean
    var cardBackgroundImageUrl: String
    val largeMediaTypeIndicatorEnabled: Boolean
    val showMediaDescription: Boolean
    val showMediaAuthor: Boolean
    val showTitleUppercase: Boolean
    var shadowVisible: Boolean
    var viewShadowVisible: Boolean
    val opposingTeamColorsEnabled: Boolean
    val inlineVideoEnabled: Boolean
    val inlineAudioEnabled: Boolean
    val mediaBoldTypeIndicator: Boolean
    val mediaBoldDateLabel: Boolean
    val liveIndicatorEnabled: Boolean
    var cardImage: String
    val mediaTypeIndicatorLabel: String

    /**
     * Each getter resolves its colour on every call rather than caching it, which is why a Context
     * is required; the third argument is the resource colour paired with that field.
     */
    fun getBackgroundColor(c: Context): Int {
        return UiUtils.colorFromHex(c, backgroundColor, R.color.cards_BG_color)
    }

    fun getCardBGColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardBGColor, R.color.cards_BG_color)
    }

    fun getCardPrimaryTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardPrimaryTextColor, R.color.cards_primary_text_color)
    }

    fun getCardSecondaryTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardSecondaryTextColor, R.color.cards_secondary_text_color)
    }

    fun getCardThirdTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardThirdTextColor, R.color.cards_third_text_color)
    }

    fun getCardPrimaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardPrimaryTintColor, R.color.cards_tint_primary_color)
    }

    fun getCardTertiaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardTertiaryTintColor, R.color.cards_tint_tertiary_color)
    }

    fun getCardSecondaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardSecondaryTintColor, R.color.cards_tint_secondary_color)
    }

    fun getCardBorderColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardBorderColor, R.color.cards_border_color)
    }

    fun getCardPrimaryTintTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardPrimaryTintTextColor, R.color.cards_primary_tint_text_color)
    }

    fun getTitlebarTextColor(c: Context): Int {
        // The title bar text pairs with the platform white colour rather than an app resource,
        // unlike the other getters.
        return UiUtils.colorFromHex(c, titlebarTextColor, android.R.color.white)
    }

    fun getTitlebarBackgroundColor(c: Context): Int {
        return UiUtils.colorFromHex(c, titlebarBackgroundColor, R.color.team_primary)
    }

    fun getCardHeaderTextColor(c: Context): Int {
        // Card header text shares its paired resource with getCardPrimaryTintColor,
        // cards_tint_primary_color.
        return UiUtils.colorFromHex(c, cardHeaderTextColor, R.color.cards_tint_primary_color)
    }

    /**
     * Must run through every field assignment before the preset and enum parsing, since the val
     * fields have to be set exactly once here.
     */
    constructor(styleNode: Node) {
        backgroundType = styleNode.getTextForChild("BackgroundType")
        viewType = styleNode.getTextForChild("ViewType")
        headerType = styleNode.getTextForChild("HeaderStyle")
        decoratorIconUrl = styleNode.getTextForChild("DecoratorIcon")
        backgroundImageUrl = styleNode.getTextForChild("BackgroundImage")
        // Unlike the flags further down, this flag is read without first checking that the child
        // exists.
        magnificationEffectEnabled = styleNode.getBooleanChildWithName("MagnificationEffectEnabled")
        headerImageUrl = styleNode.getTextForChild("HeaderImage")
        backgroundColor = styleNode.getTextForChild("BackgroundColor")
        cardBGColor = styleNode.getTextForChild("CardBackgroundColor")
        accessibilityText = styleNode.getTextForChild("AccessibilityText")
        cardPrimaryTextColor = styleNode.getTextForChild("CardPrimaryTextColor")
        cardSecondaryTextColor = styleNode.getTextForChild("CardSecondaryTextColor")
        // The XML key is CardTertiaryTextColor even though the field and its getter use "Third".
        cardThirdTextColor = styleNode.getTextForChild("CardTertiaryTextColor")
        cardPrimaryTintColor = styleNode.getTextForChild("CardPrimaryTintColor")
        cardSecondaryTintColor = styleNode.getTextForChild("CardSecondaryTintColor")
        cardPrimaryTintTextColor = styleNode.getTextForChild("CardPrimaryTintTextColor")
        cardTertiaryTintColor = styleNode.getTextForChild("CardTertiaryTintColor")
        cardBorderColor = styleNode.getTextForChild("CardBorderColor")
        titlebarTextColor = styleNode.getTextForChild("TitleBarTextColor")
        titlebarBackgroundColor = styleNode.getTextForChild("TitleBarBackgroundColor")
        cardHeaderTextColor = styleNode.getTextForChild("CardHeaderTextColor")
        sponsorLogoUrl = styleNode.getTextForChild("SponsorImageUrl")
        cardBackgroundImageUrl = styleNode.getTextForChild("CardBackgroundImageUrl")
        cardImage = styleNode.getTextForChild("PresetBackgroundImageUrl")
        mediaTypeIndicatorLabel = styleNode.getTextForChild("TypeIndicatorOverrideLabel")
        // Each flag checks presence first, so an absent child yields the default after else and a
        // present child is read as its boolean value. Defaults differ per flag: ShowDate, ShowRank
        // and ShowShareButton default to true, while CustomFontEnabled, ShadowVisible and
        // InlineVideoEnabled default to false.
        showMediaTypeLabel = if (styleNode.hasChildWithName("ShowMediaTypeLabel")) styleNode.getBooleanChildWithName("ShowMediaTypeLabel") else true
        showDate = if (styleNode.hasChildWithName("ShowDate")) styleNode.getBooleanChildWithName("ShowDate") else true
        showStandingsRank = if (styleNode.hasChildWithName("ShowRank")) styleNode.getBooleanChildWithName("ShowRank") else true
        showTitlebar = if (styleNode.hasChildWithName("TitleBarVisible")) styleNode.getBooleanChildWithName("TitleBarVisible") else true
        // Custom fonts are off unless the node turns them on explicitly.
        useCustomFont = if (styleNode.hasChildWithName("CustomFontEnabled")) styleNode.getBooleanChildWithName("CustomFontEnabled") else false
        showShareButton = if (styleNode.hasChildWithName("ShowShareButton")) styleNode.getBooleanChildWithName("ShowShareButton") else true
        // Both shadow flags are vars, so later code can still switch them after parsing.
        shadowVisible = if (styleNode.hasChildWithName("ShadowVisible")) styleNode.getBooleanChildWithName("ShadowVisible") else false
        viewShadowVisible = if (styleNode.hasChildWithName("ViewShadowVisible")) styleNode.getBooleanChildWithName("ViewShadowVisible") else false
        largeMediaTypeIndicatorEnabled = if (styleNode.hasChildWithName("LargeTypeIndicatorEnabled")) styleNode.getBooleanChildWithName("LargeTypeIndicatorEnabled") else false
        showPageControl = if (styleNode.hasChildWithName("PageControlVisible")) styleNode.getBooleanChildWithName("PageControlVisible") else true
        showTitleUppercase = if (styleNode.hasChildWithName("ShowTitleUppercase")) styleNode.getBooleanChildWithName("ShowTitleUppercase") else false
        showMediaAuthor = if (styleNode.hasChildWithName("ShowMediaAuthor")) styleNode.getBooleanChildWithName("ShowMediaAuthor") else true
        showMediaDescription = if (styleNode.hasChildWithName("ShowMediaDescription")) styleNode.getBooleanChildWithName("ShowMediaDescription") else true
        opposingTeamColorsEnabled = if (styleNode.hasChildWithName("OpposingTeamColorsEnabled")) styleNode.getBooleanChildWithName("OpposingTeamColorsEnabled") else false
        inlineVideoEnabled = if (styleNode.hasChildWithName("InlineVideoEnabled")) {
            styleNode.getBooleanChildWithName("InlineVideoEnabled")
        } else {
            false
        }
        inlineAudioEnabled = if (styleNode.hasChildWithName("InlineAudioEnabled")) {
            styleNode.getBooleanChildWithName("InlineAudioEnabled")
        } else {
            false
        }
        // The bold media labels and the live indicator are on when their children are absent.
        mediaBoldTypeIndicator = if (styleNode.hasChildWithName("MediaBoldTypeIndicator"))
            styleNode.getBooleanChildWithName("MediaBoldTypeIndicator") else true
        mediaBoldDateLabel = if (styleNode.hasChildWithName("MediaBoldDateLabel"))
            styleNode.getBooleanChildWithName("MediaBoldDateLabel") else true
        liveIndicatorEnabled = if (styleNode.hasChildWithName("LiveIndicatorEnabled"))
            styleNode.getBooleanChildWithName("LiveIndicatorEnabled") else true
        // A preset without an override condition is the default one
        for (presetNode in styleNode.getChildWithName("Presets").getChildrenWithName("Preset")) {
            // TextUtils.isEmpty is true for both null and "", so a missing attribute and an empty
            // one both mark the default preset. The continue keeps that preset out of
            // availablePresets. Example: presets "A" with no condition and "B" with a condition
            // give defaultPreset "A" and a list holding only B's CardPreset.
            if (TextUtils.isEmpty(presetNode.getAttributeWithName("OverrideCondition"))) {
                this.defaultPreset = presetNode.text
                continue
            }
            availablePresets.add(CardPreset(presetNode))
        }

        // Sorting after the loop means insertion order from the XML has no effect; this relies on
        // CardPreset providing a natural ordering.
        availablePresets.sort();

        try {
            // Enum valueOf needs the exact constant name and throws IllegalArgumentException
            // otherwise. "MEDIUM" gives 20 dp, but "medium" or an empty string falls into the
            // catch and leaves LOW at 10 dp.
            cardHorizontalMargin = CardHorizontalMargin.valueOf(styleNode.getTextForChild("HorizontalMargin"))
        } catch (ex: IllegalArgumentException) {
            // Parsing carries on after a bad value; only a verbose log line records that LOW was
            // kept.
            DLog.v("Style Parsing failed", "Using Default value(LOW) for Card Horizontal margin")
        }

        try {
            // Same fallback as the horizontal margin, but LOW here means 8 dp.
            cardVerticalMargin = CardVerticalMargin.valueOf(styleNode.getTextForChild("VerticalMargin"))
        } catch (ex: IllegalArgumentException) {
            DLog.v("Style Parsing failed", "Using Default value(LOW) for Card Vertical margin")
        }


        try {
            // The XML key is BorderRadius; an unknown value keeps a 4 dp corner.
            cardCornerRadius = CardCornerRadius.valueOf(styleNode.getTextForChild("BorderRadius"))
        } catch (ex: IllegalArgumentException) {
            DLog.v("Style Parsing failed", "Using Default value(LOW) for Card Corner Radius")
        }

        try {
            // The XML key is ImageBorderRadius, and it falls back to LOW in the same way.
            cardMediaThumbRadius = CardMediaThumbRadius.valueOf(styleNode.getTextForChild("ImageBorderRadius"))
        } catch (ex: IllegalArgumentException) {
            DLog.v("Style Parsing failed", "Using Default value(LOW) for Card Media Thumb Corner Radius")
        }
    }

    /**
     * Reads the private fields of the other instance directly, which Kotlin allows inside the same
     * class. Every field is copied by assignment, so any field added to the class needs a line
     * here too, or the copy is left with the wrong value.
     */
    constructor(style: Style) {
        backgroundType = style.backgroundType
        viewType = style.viewType
        headerType = style.headerType
        decoratorIconUrl = style.decoratorIconUrl
        backgroundImageUrl = style.backgroundImageUrl
        magnificationEffectEnabled = style.magnificationEffectEnabled
        showPageControl = style.showPageControl
        headerImageUrl = style.headerImageUrl
        backgroundColor = style.backgroundColor
        cardBGColor = style.cardBGColor
        accessibilityText = style.accessibilityText
        cardPrimaryTextColor = style.cardPrimaryTextColor
        cardSecondaryTextColor = style.cardSecondaryTextColor
        cardThirdTextColor = style.cardThirdTextColor
        cardPrimaryTintColor = style.cardPrimaryTintColor
        cardSecondaryTintColor = style.cardSecondaryTintColor
        cardPrimaryTintTextColor = style.cardPrimaryTintTextColor
        cardTertiaryTintColor = style.cardTertiaryTintColor
        cardBorderColor = style.cardBorderColor
        // Copied explicitly because defaultPreset has its own "" initializer and would otherwise
        // stay empty on the copy.
        defaultPreset = style.defaultPreset
        // The copy gets a new list, but the CardPreset objects in it are the same instances as in
        // the source.
        availablePresets.addAll(style.availablePresets)
        // Copies the current enum values, including any reassigned after parsing, not the values
        // the node originally held.
        this.cardHorizontalMargin = style.cardHorizontalMargin
        this.cardVerticalMargin = style.cardVerticalMargin
        this.cardCornerRadius = style.cardCornerRadius
        this.cardMediaThumbRadius = style.cardMediaThumbRadius
        titlebarBackgroundColor = style.titlebarBackgroundColor
        titlebarTextColor = style.titlebarTextColor
        showTitlebar = style.showTitlebar
        sponsorLogoUrl = style.sponsorLogoUrl
        showDate = style.showDate
        showMediaTypeLabel = style.showMediaTypeLabel
        showStandingsRank = style.showStandingsRank
        useCustomFont = style.useCustomFont
        cardHeaderTextColor = style.cardHeaderTextColor
        largeMediaTypeIndicatorEnabled = style.largeMediaTypeIndicatorEnabled
        showTitleUppercase = style.showTitleUppercase
        showShareButton = style.showShareButton
        opposingTeamColorsEnabled = style.opposingTeamColorsEnabled
        inlineVideoEnabled = style.inlineVideoEnabled
        inlineAudioEnabled = style.inlineAudioEnabled
        cardBackgroundImageUrl = style.cardBackgroundImageUrl
        mediaBoldTypeIndicator = style.mediaBoldTypeIndicator
        mediaBoldDateLabel = style.mediaBoldDateLabel
        liveIndicatorEnabled = style.liveIndicatorEnabled
        cardImage = style.cardImage
        mediaTypeIndicatorLabel = style.mediaTypeIndicatorLabel
        showMediaDescription = style.showMediaDescription
        showMediaAuthor = style.showMediaAuthor
        shadowVisible = style.shadowVisible
        viewShadowVisible = style.viewShadowVisible
    }

    /**
     * The constant names are the accepted XML values; marginInDp is the size each one stands for,
     * in dp.
     */
    enum class CardHorizontalMargin(val marginInDp: Int) {
        NONE(0),
        LOW(10),
        MEDIUM(20),
        HIGH(30)
    }

    /**
     * The vertical scale differs from the horizontal one only at LOW, which is 8 dp instead of 10.
     */
    enum class CardVerticalMargin(val marginInDp: Int) {
        NONE(0),
        LOW(8),
        MEDIUM(20),
        HIGH(30)
    }

    /**
     * Card corners use the same NONE and LOW values as the margins, but MEDIUM is 20 and HIGH is
     * 30.
     */
    enum class CardCornerRadius(val radiusInDp: Int) {
        NONE(0),
        LOW(4),
        MEDIUM(20),
        HIGH(30)
    }

    /**
     * Thumbnail corners use a smaller scale than card corners above LOW: MEDIUM is 15 dp and HIGH
     * is 20 dp.
     */
    enum class CardMediaThumbRadius(val radiusInDp: Int) {
        NONE(0),
        LOW(4),
        MEDIUM(15),
        HIGH(20)
    }
}
