/*
 * Turns a card's content type and preset code into one of the integer view-type constants on
 * CardsViewHolderFactory. getResolvedItemViewType reads the league from Config through
 * League.getLeague. It then hands the preset string to one helper for that content type. Each
 * helper is a string when with a fallback constant, so an unrecognized preset still yields a type.
 * The object keeps no state, and the league is read again on every call.
 */
package com.belravel.nba.mobile.home.recycler

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.util.config.Config

object PresetItemViewResolver {
    /*
        Max index is 3036 ( NFL_A6 )
     */

    enum class League {
        NBA, // Basketball
        NFL, // Foootball
        IOC, // Olympics
        MLS,
        LFP,
        FA,
        UNKNOWN;

        companion object {
            /**
             * Compares Config.getLeague() against exact, case-sensitive codes, so "nba" or "NBA "
             * resolves to UNKNOWN rather than NBA.
             */
            fun getLeague() : League {
                return when(Config.getLeague()) {
                    "NBA" -> NBA
                    "NFL" -> NFL
                    "IOC" -> IOC
                    "MLS" -> MLS
                    "LFP" -> LFP
                    "FA" -> FA
                    else -> UNKNOWN
                }
            }
        }
    }

    /**
     * Returns false only for Media, GameSchedule and Events, and true for every other content
     * type. For example, TeamStats gives true and Media gives false. The result depends on the
     * content type alone, not on preset or league.
     */
    fun isCustomCarousel(contentType: Card.ContentType) : Boolean {
        return !(contentType == Card.ContentType.Media || contentType == Card.ContentType.GameSchedule || contentType == Card.ContentType.Events)
    }

    /**
     * Splits first on the configured league and then on the content type, and passes the preset to
     * the matching helper. A content type with no branch returns 0 rather than throwing.
     * isCarousel defaults to false and is forwarded only for Media.
     */
    fun getResolvedItemViewType(type: Card.ContentType, preset: String, isCarousel: Boolean = false) : Int {
        return when(League.getLeague()){
            // Maps the same content types as the branch for other leagues, plus GameShots, which
            // only this branch resolves.
            League.NBA -> {
                when(type){
                    Card.ContentType.GameSchedule ->  getScheduleItemViewType(preset)

                    Card.ContentType.GameStats -> getGameStatsItemViewType(preset)

                    Card.ContentType.Media -> getMediaItemViewType(preset, isCarousel)

                    Card.ContentType.GameBox ->  getGameBoxItemViewType(preset)

                    Card.ContentType.Roster -> getRosterItemViewType(preset)

                    Card.ContentType.ScheduleList -> getScheduleListItemViewType(preset)

                    Card.ContentType.TeamStats -> getTeamStatsItemViewType(preset)

                    // Under any other league, GameShots falls through to the 0 result.
                    Card.ContentType.GameShots -> getShotTrackerItemViewType(preset)

                    Card.ContentType.TopCategory -> getTopCategoriesItemViewType(preset)

                    Card.ContentType.PlayerStats -> getPlayerStatsItemViewType(preset)

                    Card.ContentType.Events -> getEventsItemViewType(preset)

                    Card.ContentType.TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)

                    Card.ContentType.PlayerInjuries -> getInjuryReportItemViewType(preset)

                    // Player and team injury cards share one helper, so both resolve to the G51
                    // injury report type.
                    Card.ContentType.TeamInjuries -> getInjuryReportItemViewType(preset)

                    Card.ContentType.GameFlow -> getGameFlowItemViewType(preset)

                    Card.ContentType.Countdown -> getCountdownClockItemViewType(preset)

                    Card.ContentType.SSOProfile -> getSSOProfileItemViewType(preset)

                    Card.ContentType.SSOForm -> getSSOFormItemViewType((preset))

                    Card.ContentType.Ad -> getAdItemViewType(preset)
                    else -> 0
                }

            }
            else -> {
                // Covers NFL, IOC, MLS, LFP, FA and UNKNOWN alike. Apart from GameShots, it
                // repeats the NBA mapping entry for entry, so editing one branch leaves the other
                // unchanged.
                when (type) {

                    Card.ContentType.GameSchedule -> getScheduleItemViewType(preset)

                    Card.ContentType.GameStats -> getGameStatsItemViewType(preset)

                    Card.ContentType.Media -> getMediaItemViewType(preset, isCarousel)

                    Card.ContentType.GameBox -> getGameBoxItemViewType(preset)

                    Card.ContentType.Roster -> getRosterItemViewType(preset)

                    Card.ContentType.ScheduleList -> getScheduleListItemViewType(preset)

                    Card.ContentType.TeamStats -> getTeamStatsItemViewType(preset)

                    Card.ContentType.TopCategory -> getTopCategoriesItemViewType(preset)

                    Card.ContentType.PlayerStats -> getPlayerStatsItemViewType(preset)

                    Card.ContentType.Events -> getEventsItemViewType(preset)

                    Card.ContentType.TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)

                    Card.ContentType.PlayerInjuries -> getInjuryReportItemViewType(preset)

                    Card.ContentType.TeamInjuries -> getInjuryReportItemViewType(preset)

                    Card.ContentType.GameFlow -> getGameFlowItemViewType(preset)

                    Card.ContentType.Countdown -> getCountdownClockItemViewType(preset)

                    Card.ContentType.SSOProfile -> getSSOProfileItemViewType(preset)

                    Card.ContentType.SSOForm -> getSSOFormItemViewType((preset))

                    Card.ContentType.Ad -> getAdItemViewType(preset)
                    else -> 0
                }
            }
        }
    }

    /**
     * Public like getAdItemViewType, while the other helpers are private. Exact preset strings
     * pick a matching constant from the A, NFL_A, B and C families.
     */
    fun getMediaItemViewType(preset: String, isCarousel: Boolean) : Int {
        // This check runs before the lookup. With isCarousel true, A14 yields the B7 type; with it
        // false, A14 yields the A14 type. Any other preset ignores the flag, so a carousel B1
        // still yields B1.
        if (isCarousel && preset == "A14") {
            return CardsViewHolderFactory.TYPE_MEDIA_B7 // carousel
        }
        // Unlisted presets such as A3 or NFL_A4 fall back to the A15 type, so a mistyped preset
        // renders with that type instead of failing.
        return when (preset) {
            "A1" -> CardsViewHolderFactory.TYPE_MEDIA_A1
            "A2" -> CardsViewHolderFactory.TYPE_MEDIA_A2
            "A4" -> CardsViewHolderFactory.TYPE_MEDIA_A4
            "A13" -> CardsViewHolderFactory.TYPE_MEDIA_A13
            "A14" -> CardsViewHolderFactory.TYPE_MEDIA_A14
            "A10" -> CardsViewHolderFactory.TYPE_MEDIA_A10
            "A15" -> CardsViewHolderFactory.TYPE_MEDIA_A15
            "A16" -> CardsViewHolderFactory.TYPE_MEDIA_A16
            "A24" -> CardsViewHolderFactory.TYPE_MEDIA_A24
            "NFL_A1" -> CardsViewHolderFactory.TYPE_MEDIA_NFL_A1
            "NFL_A2" -> CardsViewHolderFactory.TYPE_MEDIA_NFL_A2
            "NFL_A3" -> CardsViewHolderFactory.TYPE_MEDIA_NFL_A3
            "NFL_A5" -> CardsViewHolderFactory.TYPE_MEDIA_NFL_A5
            "NFL_A6" -> CardsViewHolderFactory.TYPE_MEDIA_NFL_A6
            "B1" -> CardsViewHolderFactory.TYPE_MEDIA_B1
            "B2" -> CardsViewHolderFactory.TYPE_MEDIA_B2
            "B4" -> CardsViewHolderFactory.TYPE_MEDIA_B4
            "B6"->CardsViewHolderFactory.TYPE_MEDIA_B6
            "B7"->CardsViewHolderFactory.TYPE_MEDIA_B7
            "B8"->CardsViewHolderFactory.TYPE_MEDIA_B8
            "B9"->CardsViewHolderFactory.TYPE_MEDIA_B9
            "B10"->CardsViewHolderFactory.TYPE_MEDIA_B10
            "B12"->CardsViewHolderFactory.TYPE_MEDIA_B12
            "B13"->CardsViewHolderFactory.TYPE_MEDIA_B13
            "B14"->CardsViewHolderFactory.TYPE_MEDIA_B14
            "B15"->CardsViewHolderFactory.TYPE_MEDIA_B15
            "B16"->CardsViewHolderFactory.TYPE_MEDIA_B16
            "B17"->CardsViewHolderFactory.TYPE_MEDIA_B17
            "B23"->CardsViewHolderFactory.TYPE_MEDIA_B23
            "B24"->CardsViewHolderFactory.TYPE_MEDIA_B24
            "B26"->CardsViewHolderFactory.TYPE_MEDIA_B26
            "C1"->CardsViewHolderFactory.TYPE_MEDIA_C1
            "C2"->CardsViewHolderFactory.TYPE_MEDIA_C2
            "C3"->CardsViewHolderFactory.TYPE_MEDIA_C3
            "C4"->CardsViewHolderFactory.TYPE_MEDIA_C4
            "C5"->CardsViewHolderFactory.TYPE_MEDIA_C5
            "C7"->CardsViewHolderFactory.TYPE_MEDIA_C7
            else -> CardsViewHolderFactory.TYPE_MEDIA_A15 // full width
        }
    }

    /**
     * Team stats presets can also resolve to leaders (E7T), shot tracker (F10T, F23T) and stats
     * (G32T) types. Any other preset falls back to F4.
     */
    private fun getTeamStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "E7T" -> CardsViewHolderFactory.TYPE_LEADERS_E7T
            "F4" -> CardsViewHolderFactory.TYPE_TEAM_STATS_F4
            "F10T" -> CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F10T
            "F11" -> CardsViewHolderFactory.TYPE_TEAM_STATS_F11
            "F23T" -> CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F23T
            "G32T" -> CardsViewHolderFactory.TYPE_STATS_G32T
            else -> CardsViewHolderFactory.TYPE_TEAM_STATS_F4
        }
    }

    /**
     * Only F6B gives a distinct type; every other preset resolves to F6.
     */
    private fun getTopCategoriesItemViewType(preset: String) : Int {
        return when (preset) {
            "F6B" -> CardsViewHolderFactory.TYPE_TOP_5_F6B
            else -> CardsViewHolderFactory.TYPE_TOP_5_F6
        }
    }

    /**
     * Both arms return the G51 type, so every preset, listed or not, resolves to it.
     */
    private fun getInjuryReportItemViewType(preset: String) : Int {
        return when (preset) {
            "G51" -> CardsViewHolderFactory.TYPE_INJURY_REPORT_CARD_G51
            else -> CardsViewHolderFactory.TYPE_INJURY_REPORT_CARD_G51
        }
    }

    /**
     * F5B selects its own type; any other preset gives F5.
     */
    private fun getTeamLeadersStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "F5B" -> CardsViewHolderFactory.TYPE_TEAM_STATS_F5B
            else -> CardsViewHolderFactory.TYPE_TEAM_STATS_F5
        }
    }

    /**
     * Any unlisted preset falls back to H3, which is the same result as an explicit H3.
     */
    private fun getEventsItemViewType(preset: String) : Int {
        return when (preset) {
            "H1" -> CardsViewHolderFactory.TYPE_EVENT_H1
            "H2" -> CardsViewHolderFactory.TYPE_EVENT_H2
            "H3" -> CardsViewHolderFactory.TYPE_EVENT_H3
            "H7" -> CardsViewHolderFactory.TYPE_EVENT_H7
            else -> CardsViewHolderFactory.TYPE_EVENT_H3
        }
    }

    /**
     * Five presets map one to one, and an unknown preset gets F8, so it renders like F8.
     */
    private fun getPlayerStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "F8" -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F8
            "F13" -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F13
            "F12" -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F12
            "F3" -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F3
            "F17" -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F17
            else -> CardsViewHolderFactory.TYPE_PLAYER_STATS_F8
        }
    }

    /**
     * Accepts D presets and H10, and anything else resolves to D1. D1B is not matched here; only
     * the game box helper recognizes it.
     */
    private fun getScheduleItemViewType(preset: String): Int {
        return when (preset) {
            "D1" -> CardsViewHolderFactory.TYPE_SCHEDULE_D1
            "D2" -> CardsViewHolderFactory.TYPE_SCHEDULE_D2
            "D12" -> CardsViewHolderFactory.TYPE_SCHEDULE_D12
            "D14" -> CardsViewHolderFactory.TYPE_SCHEDULE_D14
            "D21" -> CardsViewHolderFactory.TYPE_SCHEDULE_D21
            "H10" -> CardsViewHolderFactory.TYPE_SCHEDULE_H10
            else -> CardsViewHolderFactory.TYPE_SCHEDULE_D1
        }

    }

    /**
     * Returns schedule, stats, media (B22), leaders or starting-five types depending on the
     * preset. The fallback is G28, so an unknown preset and G28 both give the G28 stats type.
     */
    private fun getGameBoxItemViewType(preset: String) : Int {
        return when (preset) {
            "D11" -> CardsViewHolderFactory.TYPE_SCHEDULE_D11
            "D13" -> CardsViewHolderFactory.TYPE_SCHEDULE_D13
            "D1B" -> CardsViewHolderFactory.TYPE_SCHEDULE_D1B
            "D10" -> CardsViewHolderFactory.TYPE_SCHEDULE_D10
            "G28" -> CardsViewHolderFactory.TYPE_STATS_G28
            "G32" -> CardsViewHolderFactory.TYPE_STATS_G32
            "E2" -> CardsViewHolderFactory.TYPE_STATS_E2
            "E1" -> CardsViewHolderFactory.TYPE_STATS_E1
            "B22" -> CardsViewHolderFactory.TYPE_MEDIA_B22
            "F25" -> CardsViewHolderFactory.TYPE_LEADERS_F25
            "E7" -> CardsViewHolderFactory.TYPE_LEADERS_E7
            "E8" -> CardsViewHolderFactory.TYPE_STATS_E8
            "E6" -> CardsViewHolderFactory.TYPE_STATS_E6
            "G30" -> CardsViewHolderFactory.TYPE_STATS_G30
            "G50" -> CardsViewHolderFactory.TYPE_STARTING_5_G50

            else -> CardsViewHolderFactory.TYPE_STATS_G28
        }
    }

    /**
     * The explicit F22 arm and the fallback return the same constant, so every preset gives F22.
     */
    private fun getGameStatsItemViewType(preset: String) : Int {
        return when (preset){
            "F22" -> CardsViewHolderFactory.TYPE_STATS_F22
            else -> CardsViewHolderFactory.TYPE_STATS_F22
        }
    }


    /**
     * Every preset resolves to the F9 schedule list type.
     */
    private fun getScheduleListItemViewType(preset: String) : Int {
        return when (preset) {
            "F9" -> CardsViewHolderFactory.TYPE_SCHEDULE_LIST_F9
            else -> CardsViewHolderFactory.TYPE_SCHEDULE_LIST_F9
        }
    }

    /**
     * F2 and F35 give roster types, while F7 and F71 give player types. Unknown presets fall back
     * to F2.
     */
    private fun getRosterItemViewType(preset: String) : Int {
        return when (preset) {
            "F35" -> CardsViewHolderFactory.TYPE_ROSTER_F35
            "F2" -> CardsViewHolderFactory.TYPE_ROSTER_F2
            "F7" -> CardsViewHolderFactory.TYPE_PLAYER_F7
            "F71" -> CardsViewHolderFactory.TYPE_PLAYER_F71
            else -> CardsViewHolderFactory.TYPE_ROSTER_F2
        }
    }

    /**
     * Returns the G21 game flow type whatever the preset.
     */
    private fun getGameFlowItemViewType(preset: String) : Int {
        return when(preset) {
            "G21" -> CardsViewHolderFactory.TYPE_GAME_FLOW_G21
            else -> CardsViewHolderFactory.TYPE_GAME_FLOW_G21
        }
    }

    /**
     * Returns the H15 profile type whatever the preset.
     */
    private fun getSSOProfileItemViewType(preset: String) : Int {
        return when(preset) {
            "H15" -> CardsViewHolderFactory.TYPE_SSO_PROFILE_H15
            else -> CardsViewHolderFactory.TYPE_SSO_PROFILE_H15
        }
    }

    /**
     * Returns the H16 form type whatever the preset.
     */
    private fun getSSOFormItemViewType(preset: String) : Int {
        return when(preset) {
            "H16" -> CardsViewHolderFactory.TYPE_SSO_FORM_H16
            else -> CardsViewHolderFactory.TYPE_SSO_FORM_H16
        }
    }


    /**
     * Reached only from the NBA branch, through GameShots. Presets other than F10, F23 and G20
     * fall back to F10. The suffixed F10T and F23T are matched by the team stats helper instead.
     */
    private fun getShotTrackerItemViewType(preset: String) : Int{
        return when(preset){
            "F10" -> CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F10
            "F23" -> CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F23
            "G20" -> CardsViewHolderFactory.TYPE_GAME_SHOTS_G20
            else -> CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F10
        }
    }

    /**
     * Returns the E23 countdown type whatever the preset.
     */
    private fun getCountdownClockItemViewType(preset: String) : Int {
        return when(preset) {
            "E23" -> CardsViewHolderFactory.TYPE_COUNTDOWN_E23
            else -> CardsViewHolderFactory.TYPE_COUNTDOWN_E23
        }
    }

    /**
     * Returns the G1 ad type whatever the preset.
     */
    public fun getAdItemViewType(preset: String) : Int {
        return when(preset) {
            "G1" -> CardsViewHolderFactory.TYPE_AD_G1
            else -> CardsViewHolderFactory.TYPE_AD_G1
        }
    }

}
