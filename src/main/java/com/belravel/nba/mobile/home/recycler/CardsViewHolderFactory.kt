/*
 * Turns an Int view type into a newly inflated card view holder, and holds the Int type ids and
 * String preset ids that name each card layout. A caller passes getCardViewHolder a parent
 * ViewGroup and one TYPE_ value. Its single when expression picks the branch, inflates that card's
 * layout against the parent and hands the holder only the optional collaborators its constructor
 * takes. The object keeps no mutable state, so calls need no set order and can repeat freely. An
 * Int that no branch lists throws instead of returning a holder.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.recycler.adsviewholders.CardAdG1ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOFormH16ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH15ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH1ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH2ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH3ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.CardMediaB22ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB12ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB17ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB23ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB26ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB6ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB8ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB9ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaNFLA1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaNFLA2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaNFLA3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaNFLA5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaNFLA6ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF71ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF2ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF35ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleD10ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListF9ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD11ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD12ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD13ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD14ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD21ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD2ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleH10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameFlowG21ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameShotsG20ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardInjuryReportG51ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersF25ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF12ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF13ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF17ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF3ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStarting5G50ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE1ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE2ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE6ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsF22ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG28ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG30ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF4ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5BViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5ViewHolder
import com.belravel.nba2kleague.R

/**
 * As a Kotlin object it has one shared instance, and every const val here is a compile-time
 * constant. Callers can use these constants in their own when branches or comparisons, and the
 * values are inlined at each use.
 */
object CardsViewHolderFactory {

    /**
     * From here to TYPE_ROSTER_F35 the values run without gaps from 2000 to 2086, one per
     * constant, so 2087 is the first value above this block. Every TYPE_ value in the object must
     * stay distinct. The when in getCardViewHolder matches by value, so if two constants shared a
     * number, only the first branch listing that number would ever be reached.
     */
    const val TYPE_MEDIA_A1 = 2000
    const val TYPE_MEDIA_A2 = 2001
    const val TYPE_MEDIA_A4 = 2002
    const val TYPE_MEDIA_A10 = 2003
    const val TYPE_MEDIA_A13 = 2004
    const val TYPE_MEDIA_A14 = 2005
    const val TYPE_MEDIA_A15 = 2006
    const val TYPE_MEDIA_A16 = 2007
    const val TYPE_MEDIA_A24 = 2008
    const val TYPE_MEDIA_B1 = 2009
    const val TYPE_MEDIA_B2 = 2010
    const val TYPE_MEDIA_B4 = 2011
    const val TYPE_MEDIA_B6 = 2012
    const val TYPE_MEDIA_B7 = 2013
    const val TYPE_MEDIA_B8 = 2014
    const val TYPE_MEDIA_B9 = 2015
    const val TYPE_MEDIA_C1 = 2016
    const val TYPE_MEDIA_C2 = 2017
    const val TYPE_MEDIA_C3 = 2018
    const val TYPE_MEDIA_C4 = 2019
    const val TYPE_MEDIA_C5 = 2020
    const val TYPE_MEDIA_C7 = 2021
    /**
     * Media B10 to B26 are numbered after C7 (2021), so numeric order and letter order differ
     * here. Branch order in getCardViewHolder follows the numbers, but with distinct values the
     * order of branches has no effect on which one matches.
     */
    const val TYPE_MEDIA_B10 = 2022
    const val TYPE_MEDIA_B12 = 2023
    const val TYPE_MEDIA_B13 = 2024
    const val TYPE_MEDIA_B14 = 2025
    const val TYPE_MEDIA_B15 = 2026
    const val TYPE_MEDIA_B16 = 2027
    const val TYPE_MEDIA_B17 = 2028
    const val TYPE_MEDIA_B22 = 2029
    const val TYPE_MEDIA_B23 = 2030
    const val TYPE_MEDIA_B24 = 2031
    const val TYPE_MEDIA_B26 = 2032
    /**
     * TYPE_NEW_CAROUSEL falls inside the media numbering, but its branch builds
     * NewCarouselViewHolder on the card_media_carousel layout. It passes the loader and the cache
     * provider, not the data provider the plain media branches use.
     */
    const val TYPE_NEW_CAROUSEL = 2033
    const val TYPE_SCHEDULE_D1 = 2034
    const val TYPE_SCHEDULE_D2 = 2035
    const val TYPE_SCHEDULE_D21 = 2036
    const val TYPE_SCHEDULE_D11 = 2037
    const val TYPE_SCHEDULE_D12 = 2038
    const val TYPE_SCHEDULE_D13 = 2039
    const val TYPE_SCHEDULE_D14 = 2040
    const val TYPE_SCHEDULE_H10 = 2041
    const val TYPE_SCHEDULE_D10 = 2042
    /**
     * The stats types from 2043 on mostly map to holders that get the RecyclerViewDataLoader. A
     * few pairs, such as G32 and G32T, share one layout resource while keeping separate Int
     * values.
     */
    const val TYPE_STATS_G28 = 2043
    const val TYPE_STATS_G32 = 2044
    const val TYPE_STATS_G32T = 2045
    const val TYPE_STATS_E2 = 2046
    const val TYPE_STATS_E1 = 2047
    const val TYPE_STATS_F22 = 2048
    const val TYPE_STATS_G30 = 2049
    const val TYPE_STARTING_5_G50 = 2050
    const val TYPE_INJURY_REPORT_CARD_G51 = 2051
    const val TYPE_STATS_E8 = 2052
    const val TYPE_LEADERS_F25 = 2053
    const val TYPE_LEADERS_E7 = 2054
    const val TYPE_LEADERS_E7T = 2055
    const val TYPE_STATS_E6 = 2056
    const val TYPE_ROSTER_F2 = 2057
    const val TYPE_PLAYER_F7 = 2058
    const val TYPE_PLAYER_F71 = 2059
    const val TYPE_STANDINGS_D12 = 2060
    const val TYPE_SCHEDULE_LIST_F9 = 2061
    const val TYPE_TEAM_STATS_F4 = 2062
    const val TYPE_TEAM_STATS_F11 = 2063
    const val TYPE_STATS_SHOT_TRACKER_F10 = 2064
    const val TYPE_STATS_SHOT_TRACKER_F10T = 2065
    const val TYPE_STATS_SHOT_TRACKER_F23T = 2066
    const val TYPE_STATS_SHOT_TRACKER_F23 = 2067
    /**
     * Both TOP_5 types build top-categories holders on the same card_top_categories_f6 layout.
     * Apart from the two SSO types, these are the only types whose holders receive the popup.
     */
    const val TYPE_TOP_5_F6 = 2068
    const val TYPE_TOP_5_F6B = 2069
    const val TYPE_PLAYER_STATS_F8 = 2070
    const val TYPE_PLAYER_STATS_F12 = 2071
    const val TYPE_TEAM_STATS_F5 = 2072
    const val TYPE_TEAM_STATS_F5B = 2073
    const val TYPE_EVENT_H3 = 2074
    const val TYPE_EVENT_H1 = 2075
    const val TYPE_EVENT_H2 = 2076
    const val TYPE_EVENT_H7 = 2077
    const val TYPE_PLAYER_STATS_F3 = 2078
    const val TYPE_PLAYER_STATS_F13 = 2079
    const val TYPE_GAME_FLOW_G21 = 2080
    const val TYPE_GAME_SHOTS_G20 = 2081
    /**
     * TYPE_GRID builds CardGridViewHolder on card_new_grid and passes it only the loader.
     */
    const val TYPE_GRID = 2082
    const val TYPE_COUNTDOWN_E23 = 2083
    const val TYPE_PLAYER_STATS_F17 = 2084
    const val TYPE_SCHEDULE_D1B = 2085
    const val TYPE_ROSTER_F35 = 2086

    /**
     * The ad type sits alone at 3030, outside the 2000 to 2086 block and separate from the SSO
     * values (3001, 3002) and the NFL values (3031 and up). Its holder receives only the inflated
     * view.
     */
    const val TYPE_AD_G1 = 3030

    /**
     * Each preset string is a short id that mostly equals the suffix of a TYPE_ name; for example,
     * MEDIA_CARD_PRESET_A1 is "A1" and pairs with TYPE_MEDIA_A1 (2000). getCardViewHolder reads
     * only the Int, so a preset string must become its TYPE_ value before it reaches this factory,
     * and nothing in this object does that conversion.
     */
    const val MEDIA_CARD_PRESET_A1 = "A1"
    const val MEDIA_CARD_PRESET_A2 = "A2"
    const val MEDIA_CARD_PRESET_A4 = "A4"
    const val MEDIA_CARD_PRESET_A10 = "A10"
    const val MEDIA_CARD_PRESET_A13 = "A13"
    const val MEDIA_CARD_PRESET_A14 = "A14"
    const val MEDIA_CARD_PRESET_A15 = "A15"
    const val MEDIA_CARD_PRESET_A16 = "A16"
    const val MEDIA_CARD_PRESET_A24 = "A24"
    const val MEDIA_CARD_PRESET_B1 = "B1"
    const val MEDIA_CARD_PRESET_B2 = "B2"
    const val MEDIA_CARD_PRESET_B4 = "B4"
    const val MEDIA_CARD_PRESET_B6 = "B6"
    const val MEDIA_CARD_PRESET_B7 = "B7"
    const val MEDIA_CARD_PRESET_B8 = "B8"
    const val MEDIA_CARD_PRESET_B9 = "B9"
    const val MEDIA_CARD_PRESET_B10 = "B10"
    const val MEDIA_CARD_PRESET_B12 = "B12"
    const val MEDIA_CARD_PRESET_B13 = "B13"
    const val MEDIA_CARD_PRESET_B14 = "B14"
    const val MEDIA_CARD_PRESET_B15 = "B15"
    const val MEDIA_CARD_PRESET_B16 = "B16"
    const val MEDIA_CARD_PRESET_B17 = "B17"
    const val MEDIA_CARD_PRESET_B22 = "B22"
    const val MEDIA_CARD_PRESET_B23 = "B23"
    const val MEDIA_CARD_PRESET_B24 = "B24"
    const val MEDIA_CARD_PRESET_B26 = "B26"
    const val MEDIA_CARD_PRESET_C1 = "C1"
    const val MEDIA_CARD_PRESET_C2 = "C2"
    const val MEDIA_CARD_PRESET_C3 = "C3"
    const val MEDIA_CARD_PRESET_C4 = "C4"
    const val MEDIA_CARD_PRESET_C5 = "C5"
    const val MEDIA_CARD_PRESET_C7 = "C7"
    /**
     * Schedule presets share the D and H letters with other groups. SCHEDULE_CARD_PRESET_H10 is a
     * schedule card even though the event presets H1, H2, H3 and H7 and the SSO presets H15 and
     * H16 also start with H.
     */
    const val SCHEDULE_CARD_PRESET_D1 = "D1"
    const val SCHEDULE_CARD_PRESET_D2 = "D2"
    const val SCHEDULE_CARD_PRESET_D21 = "D21"
    const val SCHEDULE_CARD_PRESET_D11 = "D11"
    const val SCHEDULE_CARD_PRESET_D12 = "D12"
    const val SCHEDULE_CARD_PRESET_D13 = "D13"
    const val SCHEDULE_CARD_PRESET_D14 = "D14"
    /**
     * "D1B" pairs with TYPE_SCHEDULE_D1B (2085), which builds a holder on the D1 layout but with
     * its own holder class, and that holder, unlike D1's, takes the loader.
     */
    const val SCHEDULE_CARD_PRESET_D1B = "D1B"
    const val SCHEDULE_CARD_PRESET_H10 = "H10"
    const val SCHEDULE_CARD_PRESET_D10 = "D10"
    const val STATS_CARD_PRESET_G28 = "G28"
    const val STATS_CARD_PRESET_G32 = "G32"
    const val STATS_CARD_PRESET_G32T = "G32T"
    const val STATS_CARD_PRESET_E1 = "E1"
    const val STATS_CARD_PRESET_E2 = "E2"
    const val STATS_CARD_PRESET_F22 = "F22"
    const val STATS_CARD_PRESET_G30 = "G30"
    const val STARTING_5_CARD_PRESET_G50 = "G50"
    const val INJURY_REPORT_CARD_PRESET_G51 = "G51"
    const val STATS_CARD_PRESET_E8 = "E8"
    const val LEADERS_CARD_PRESET_E7 = "E7"
    const val LEADERS_CARD_PRESET_E7T = "E7T"
    const val LEADERS_CARD_PRESET_F25 = "F25"
    const val STATS_CARD_PRESET_E6 = "E6"
    const val ROSTER_CARD_PRESET_F2 = "F2"
    const val ROSTER_CARD_PRESET_F35 = "F35"
    const val PLAYER_CARD_PRESET_F7 = "F7"
    const val PLAYER_CARD_PRESET_F71 = "F71"
    /**
     * SCHEDULE_CARD_PRESET_D12 and STANDINGS_CARD_PRESET_D12 both hold "D12". Any map keyed on the
     * string alone sees one entry for both, while their Int types, TYPE_SCHEDULE_D12 (2038) and
     * TYPE_STANDINGS_D12 (2060), are different.
     */
    const val STANDINGS_CARD_PRESET_D12 = "D12"
    const val SCHEDULE_LIST_CARD_PRESET_F9 = "F9"
    const val TEAM_STATS_CARD_PRESET_F4 = "F4"
    const val TEAM_STATS_CARD_PRESET_F11 = "F11"
    const val STATS_SHOT_TRACKER_PRESET_F10 = "F10"
    /**
     * The T-suffixed tracker presets pair with types whose holders reuse the layout of the plain
     * preset: F10T inflates card_shot_tracker_f10 and F23T inflates card_shot_tracker_f23.
     */
    const val STATS_SHOT_TRACKER_PRESET_F10T = "F10T"
    const val STATS_SHOT_TRACKER_PRESET_F23 = "F23"
    const val STATS_SHOT_TRACKER_PRESET_F23T = "F23T"
    const val TOP_5_PRESET_F6 = "F6"
    const val TOP_5_PRESET_F6B = "F6B"
    const val PLAYER_STATS_CARD_PRESET_F8 = "F8"
    const val PLAYER_STATS_CARD_PRESET_F12 = "F12"
    const val TEAM_STATS_CARD_PRESET_F5 = "F5"
    const val TEAM_STATS_CARD_PRESET_F5B = "F5B"
    const val EVENT_CARD_PRESET_H3 = "H3"
    const val EVENT_CARD_PRESET_H1 = "H1"
    const val EVENT_CARD_PRESET_H2 = "H2"
    const val EVENT_CARD_PRESET_H7 = "H7"
    const val PLAYER_STATS_CARD_PRESET_F3 = "F3"
    const val PLAYER_STATS_CARD_PRESET_F13 = "F13"
    const val PLAYER_STATS_CARD_PRESET_F17 = "F17"
    const val GAME_FLOW_CARD_PRESET_G21 = "G21"
    const val GAME_SHOTS_CARD_PRESET_G20 = "G20"
    /**
     * "E23" pairs with TYPE_COUNTDOWN_E23 (2083), whose holder receives only the inflated view.
     */
    const val COUTNDOWN_CARD_PRESET_E23 = "E23"
    const val AD_CARD_PRESET_G1 = "G1"


    /**
     * The SSO presets are numbered in the H series, but their Int types are set apart at 3001 and
     * 3002 rather than in the 2000 block.
     */
    const val SSO_PROFILE_CARD_PRESET_H15 = "H15"
    const val SSO_FORM_CARD_PRESET_H16 = "H16"

    /**
     * Both SSO branches pass the loader, data provider, cache provider and popup, so these holders
     * receive more collaborators than any other card type.
     */
    const val TYPE_SSO_PROFILE_H15 = 3001
    const val TYPE_SSO_FORM_H16 = 3002

    //NFL preset Ids
    const val MEDIA_CARD_PRESET_NFL_A1 = "NFL_A1"
    /**
     * The "NFL_" prefix keeps these ids apart from plain media ids such as "A1" and "A2", which
     * are different presets with their own layouts.
     */
    const val MEDIA_CARD_PRESET_NFL_A2 = "NFL_A2"
    const val MEDIA_CARD_PRESET_NFL_A3 = "NFL_A3"
    const val MEDIA_CARD_PRESET_NFL_A5 = "NFL_A5"
    const val MEDIA_CARD_PRESET_NFL_A6 = "NFL_A6"
    //NFL TYPE
    const val TYPE_MEDIA_NFL_A1 = 3031
    /**
     * The NFL types go 3031, 3032, 3033, 3035 and 3036, skipping 3034, so each value's last digit
     * matches its preset number; for example, NFL_A5 pairs with 3035.
     */
    const val TYPE_MEDIA_NFL_A2 = 3032
    const val TYPE_MEDIA_NFL_A3 = 3033
    const val TYPE_MEDIA_NFL_A5 = 3035
    const val TYPE_MEDIA_NFL_A6 = 3036

    /**
     * Every call inflates a new view and builds a new holder; this object caches or reuses
     * nothing. The optional arguments all default to null and are passed on unchanged. A holder
     * whose constructor takes one of them therefore receives null when the caller left it out, and
     * any null handling is up to that holder.
     */
    fun getCardViewHolder(
        parent: ViewGroup,
        viewType: Int,
        resourceMajor: String? = null,
        loader: RecyclerViewDataLoader? = null,
        popup: RedesignCardsListPopup? = null,
        cacheProvider: ViewHolderCacheProvider? = null,
        dataProvider: MiscDataProvider? = null,
        actionProvider: CardsActionProvider? = null
    ): BaseViewHolder {
        // Because when is used as an expression, every branch must yield a BaseViewHolder, and the
        // else branch throws so that no null holder is returned. For example, viewType 9999 throws
        // RuntimeException("Unhandled viewtype:9999 in CardsViewHolderFactory"). Each branch calls
        // inflate(layout, parent, false): passing the parent lets the layout's root params resolve
        // against it, and false leaves attaching the view to whoever adds it later.
        return when (viewType) {

            //SSO
            TYPE_SSO_PROFILE_H15 -> CardSSOProfileH15ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_sso_profile_h15, parent, false),
                loader,
                dataProvider,
                cacheProvider,
                popup)

            // H16 takes the cache provider before the data provider, the reverse of H15 above.
            // When changing either call, follow that holder's own constructor order rather than
            // copying the other branch.
            TYPE_SSO_FORM_H16 -> CardSSOFormH16ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_sso_form_h16, parent, false),
                loader,
                cacheProvider,
                dataProvider,
                popup)

            //NFL media
            TYPE_MEDIA_NFL_A1 -> MediaNFLA1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_nfl_a1, parent, false),
                dataProvider
            )
            // Among the NFL branches, all but A3 pass the data provider; A3's holder gets only the
            // inflated view.
            TYPE_MEDIA_NFL_A2 -> MediaNFLA2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_nfl_a2, parent, false),
                dataProvider
            )
            TYPE_MEDIA_NFL_A3 -> MediaNFLA3ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_nfl_a3, parent, false)
            )
            TYPE_MEDIA_NFL_A5 -> MediaNFLA5ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_nfl_a5, parent, false),
                dataProvider
            )
            TYPE_MEDIA_NFL_A6 -> MediaNFLA6ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_nfl_a6, parent, false),
                dataProvider
            )
            //media A
            TYPE_MEDIA_A1 -> MediaA1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a1, parent, false),
                dataProvider
            )
            // In the media A group, A13 and A14 receive only the view, while every other A branch
            // also gets the data provider.
            TYPE_MEDIA_A2 -> MediaA2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a2, parent, false),
                dataProvider
            )
            TYPE_MEDIA_A4 -> MediaA4ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a4, parent, false),
                dataProvider
            )
            TYPE_MEDIA_A10 -> MediaA10ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a10, parent, false),
                dataProvider
            )
            TYPE_MEDIA_A13 -> MediaA13ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a13, parent, false)
            )
            TYPE_MEDIA_A14 -> MediaA14ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a14, parent, false)
            )
            TYPE_MEDIA_A15 -> MediaA15ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a15, parent, false),
                dataProvider
            )
            TYPE_MEDIA_A16 -> MediaA16ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a16, parent, false),
                dataProvider
            )
            TYPE_MEDIA_A24 -> MediaA24ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_a24, parent, false),
                dataProvider
            )
            //media B
            TYPE_MEDIA_B1 -> MediaB1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b1, parent, false)
            )
            // Media B branches differ per card in whether they take the data provider. Before
            // adding a collaborator to a branch, check that the matching holder's constructor
            // accepts it.
            TYPE_MEDIA_B2 -> MediaB2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b2, parent, false),
                dataProvider
            )
            TYPE_MEDIA_B4 -> MediaB4ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b4, parent, false)
            )
            TYPE_MEDIA_B6 -> MediaB6ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b6, parent, false)
            )
            TYPE_MEDIA_B7 -> MediaB7ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b7, parent, false)
            )
            TYPE_MEDIA_B8 -> MediaB8ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b8, parent, false)
            )
            TYPE_MEDIA_B9 -> MediaB9ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b9, parent, false)
            )
            // The C branches sit between B9 and B10, following their numeric values 2016 to 2021.
            // Among these, C1 to C4 take the data provider and C5 and C7 take only the view.
            TYPE_MEDIA_C1 -> MediaC1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c1, parent, false),
                dataProvider
            )
            TYPE_MEDIA_C2 -> MediaC2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c2, parent, false),
                dataProvider
            )
            TYPE_MEDIA_C3 -> MediaC3ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c3, parent, false),
                dataProvider
            )
            TYPE_MEDIA_C4 -> MediaC4ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c4, parent, false),
                dataProvider
            )
            TYPE_MEDIA_C5 -> MediaC5ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c5, parent, false)
            )
            TYPE_MEDIA_C7 -> MediaC7ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_c7, parent, false)
            )
            TYPE_MEDIA_B10 -> MediaB10ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b10, parent, false)
            )
            TYPE_MEDIA_B12 -> MediaB12ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b12, parent, false),
                dataProvider
            )
            TYPE_MEDIA_B13 -> MediaB13ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b13, parent, false),
                dataProvider
            )
            TYPE_MEDIA_B14 -> MediaB14ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b14, parent, false),
                dataProvider
            )
            TYPE_MEDIA_B15 -> MediaB15ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b15, parent, false)
            )
            TYPE_MEDIA_B16 -> MediaB16ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b16, parent, false),
                dataProvider
            )
            TYPE_MEDIA_B17 -> MediaB17ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b17, parent, false),
                dataProvider
            )
            // B22 is the only TYPE_MEDIA_ branch that receives the loader instead of the data
            // provider, and its holder class carries the Card prefix used by the loader-driven
            // cards.
            TYPE_MEDIA_B22 -> CardMediaB22ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b22, parent, false),
                loader
            )
            TYPE_MEDIA_B23 -> MediaB23ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b23, parent, false)
            )
            TYPE_MEDIA_B24 -> MediaB24ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b24, parent, false)
            )
            TYPE_MEDIA_B26 -> MediaB26ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_b26, parent, false),
                dataProvider
            )
            // The carousel gets both the loader and the cache provider. If either is left out of
            // the call, NewCarouselViewHolder receives null for it.
            TYPE_NEW_CAROUSEL -> NewCarouselViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_media_carousel, parent, false),
                loader,
                cacheProvider
            )
            TYPE_SCHEDULE_D1 -> ScheduleD1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false)
            )
            //We use D1 layout for D1B preset.
            TYPE_SCHEDULE_D1B -> ScheduleD1BViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false),
                loader
            )
            // D2, D21, D12, D14 and H10 receive only the view, while D1B, D11, D13 and D10 also
            // receive the loader.
            TYPE_SCHEDULE_D2 -> ScheduleD2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d2, parent, false)
            )
            TYPE_SCHEDULE_D21 -> ScheduleD21ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d21, parent, false)
            )
            TYPE_SCHEDULE_D11 -> ScheduleD11ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d11, parent, false),
                loader
            )
            TYPE_SCHEDULE_D12 -> ScheduleD12ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d12, parent, false)
            )
            TYPE_SCHEDULE_D13 -> ScheduleD13ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d13, parent, false),
                loader
            )
            TYPE_SCHEDULE_D14 -> ScheduleD14ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d14, parent, false)
            )
            TYPE_SCHEDULE_H10 -> ScheduleH10ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_h10, parent, false)
            )
            TYPE_SCHEDULE_D10 -> CardScheduleD10ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d10, parent, false),
                loader
            )
            // Most stats, leaders, shot-tracker, team-stats and player-stats branches from here on
            // pass the loader. Some, noted below, add the cache provider, the data provider or the
            // popup.
            TYPE_STATS_G28 -> CardStatsG28ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g28, parent, false),
                loader
            )
            TYPE_STATS_G32 -> CardStatsG32ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false),
                loader
            )
            // G32T inflates the same card_stats_g32 layout as G32 but builds its own holder class.
            // Because each has its own Int, a holder of one kind is never handed out for the other
            // type, even though the view tree is the same.
            TYPE_STATS_G32T -> CardStatsG32TViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false),
                loader
            )
            TYPE_STATS_E2 -> CardStatsE2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e2, parent, false),
                loader
            )
            TYPE_STATS_E1 -> CardStatsE1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e1, parent, false),
                loader
            )
            // F22 is one of the stats branches that also gets the cache provider, like G50 and F13
            // below.
            TYPE_STATS_F22 -> CardStatsF22ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_f22, parent, false),
                loader,
                cacheProvider
            )
            TYPE_STATS_G30 -> CardStatsG30ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g30, parent, false),
                loader
            )
            TYPE_STARTING_5_G50 -> CardStarting5G50ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_starting_5_g50, parent, false),
                loader,
                cacheProvider
            )
            // The injury report holder gets no loader, unlike the stats branches around it, so all
            // it receives is the inflated view.
            TYPE_INJURY_REPORT_CARD_G51 -> CardInjuryReportG51ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_injury_report_g51, parent, false)
            )
            TYPE_STATS_E8 -> CardStatsE8ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e8, parent, false),
                loader
            )
            TYPE_LEADERS_F25 -> CardLeadersF25ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_f25, parent, false),
                loader
            )
            TYPE_LEADERS_E7 -> CardLeadersE7ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false),
                loader
            )
            // E7T reuses the card_leaders_e7 layout with its own holder class, the same pattern
            // used by G32T, F10T, F23T, F6B and F35.
            TYPE_LEADERS_E7T -> CardLeadersE7TViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false),
                loader
            )
            TYPE_STATS_E6 -> CardStatsE6ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e6, parent, false),
                loader
            )
            TYPE_ROSTER_F2 -> CardRosterF2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
            )
            // F35 inflates card_roster_f2, the F2 layout, and like F2 its holder gets only the
            // view.
            TYPE_ROSTER_F35 -> CardRosterF35ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
            )
            // F7 and F71 each have their own layout and receive only the view, so player cards
            // here get no loader.
            TYPE_PLAYER_F7 -> CardPlayerF7ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_f7, parent, false)
            )
            TYPE_PLAYER_F71 -> CardPlayerF71ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_f71, parent, false)
            )
            TYPE_SCHEDULE_LIST_F9 -> CardScheduleListF9ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_list_f9, parent, false),
                loader
            )
            TYPE_TEAM_STATS_F4 -> CardTeamStatsF4ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f4, parent, false),
                loader
            )
            TYPE_TEAM_STATS_F11 -> CardTeamStatsF11ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f11, parent, false),
                loader
            )
            TYPE_STATS_SHOT_TRACKER_F10 -> CardShotTrackerF10ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false),
                loader
            )
            TYPE_STATS_SHOT_TRACKER_F10T -> CardShotTrackerF10TViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false),
                loader
            )
            // F23T is listed before F23 because its value, 2066, is lower than F23's 2067.
            TYPE_STATS_SHOT_TRACKER_F23T -> CardShotTrackerF23TViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false),
                loader
            )
            TYPE_STATS_SHOT_TRACKER_F23 -> CardShotTrackerF23ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false),
                loader
            )
            // F6 and F6B both pass the popup along with the loader. If the caller leaves the popup
            // out, these holders receive null for it.
            TYPE_TOP_5_F6 -> TopCategoriesCardF6ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false),
                loader,
                popup
            )
            TYPE_TOP_5_F6B -> TopCategoriesCardF6BViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false),
                loader,
                popup
            )
            // F8 inflates card_player_f8 and, besides the loader, is one of two branches in this
            // stats area that also get the data provider; the other is G21.
            TYPE_PLAYER_STATS_F8 -> CardPlayerStatsF8ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_f8, parent, false),
                loader,
                dataProvider
            )
            TYPE_PLAYER_STATS_F12 -> CardPlayerStatsF12ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f12, parent, false),
                loader
            )
            // F13 pairs the loader with the cache provider, unlike F12, F17 and F3 around it,
            // which receive only the loader.
            TYPE_PLAYER_STATS_F13 -> CardPlayerStatsF13ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f13, parent, false),
                loader,
                cacheProvider
            )
            TYPE_PLAYER_STATS_F17 -> CardPlayerStatsF17ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f17, parent, false),
                loader
            )
            TYPE_PLAYER_STATS_F3 -> CardPlayerStatsF3ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f3, parent, false),
                loader
            )

            TYPE_TEAM_STATS_F5 -> CardTeamStatsF5ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5, parent, false),
                loader
            )
            // F5B inflates its own card_team_stats_f5b layout, unlike the other B- and T-suffixed
            // variants, which reuse the base card's layout.
            TYPE_TEAM_STATS_F5B -> CardTeamStatsF5BViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5b, parent, false),
                loader
            )
            // The event branches H3, H1, H2 and H7 receive only the view. They are listed in the
            // order of their values, 2074 to 2077.
            TYPE_EVENT_H3 -> EventH3ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_event_h3, parent, false)
            )
            TYPE_EVENT_H1 -> EventH1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_event_h1, parent, false)
            )
            TYPE_EVENT_H2 -> EventH2ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_event_h2, parent, false)
            )
            TYPE_EVENT_H7 -> EventH7ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_event_h7, parent, false)
            )
            // G21 receives the loader and the data provider, while G20 next to it receives only
            // the loader.
            TYPE_GAME_FLOW_G21 -> CardGameFlowG21ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_game_flow_g21, parent, false),
                loader,
                dataProvider
            )
            TYPE_GAME_SHOTS_G20 -> CardGameShotsG20ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_game_shots_g20, parent, false),
                loader
            )
            TYPE_GRID -> CardGridViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_new_grid, parent, false),
                loader
            )
            // The countdown holder gets only the view, so it takes no loader, cache provider or
            // data provider.
            TYPE_COUNTDOWN_E23 -> CardCountdownE23ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_countdown_e23, parent, false)
            )
            // This is the last listed type. Any other Int, including a declared constant with no
            // branch here, falls through to the else and throws.
            TYPE_AD_G1 -> CardAdG1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_ad_g1, parent, false)
            )
            else -> throw RuntimeException("Unhandled viewtype:" + viewType + " in CardsViewHolderFactory")
        }

    }
}
