package com.belravel.nba.mobile.home.recycler

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.util.config.Config

/**
 * Maps a card's content type and preset string to an Int item view type. The block comment below
 * records 3036 ("NFL_A6") as the highest code returned.
 */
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
             * Reads the league string from Config on every call, and compares it case-sensitively.
             * Any value other than the six listed, including null or empty, gives UNKNOWN, which
             * takes the fallback branch.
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
     * True for every content type except Media, GameSchedule and Events.
     */
    fun isCustomCarousel(contentType: Card.ContentType) : Boolean {
        return !(contentType == Card.ContentType.Media || contentType == Card.ContentType.GameSchedule || contentType == Card.ContentType.Events)
    }

    /**
     * The NBA and fallback branches match except that only NBA routes GameShots to the shot
     * tracker; for any other league GameShots falls to else and yields 0. Any content type not
     * listed yields 0 in both branches, so 0 is the "unresolved" view type.
     */
    fun getResolvedItemViewType(type: Card.ContentType, preset: String, isCarousel: Boolean = false) : Int {
        return when(League.getLeague()){
            League.NBA -> {
                when(type){
                    Card.ContentType.GameSchedule ->  getScheduleItemViewType(preset)

                    Card.ContentType.GameStats -> getGameStatsItemViewType(preset)

                    Card.ContentType.Media -> getMediaItemViewType(preset, isCarousel)

                    Card.ContentType.GameBox ->  getGameBoxItemViewType(preset)

                    Card.ContentType.Roster -> getRosterItemViewType(preset)

                    Card.ContentType.ScheduleList -> getScheduleListItemViewType(preset)

                    Card.ContentType.TeamStats -> getTeamStatsItemViewType(preset)

                    Card.ContentType.GameShots -> getShotTrackerItemViewType(preset)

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
            else -> {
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

    fun getMediaItemViewType(preset: String, isCarousel: Boolean) : Int {
        // Carousel A14 returns 2013, the same code as preset "B7", so carousel A14 items and B7
        // items share one view type. Outside a carousel A14 resolves to 2005.
        if (isCarousel && preset == "A14") {
            return 2013 // carousel
        }
        // Codes must stay unique per layout across all resolvers, since callers compare the
        // returned Int. Unknown presets fall back to 2006, the same code as "A15", so an
        // unrecognised preset renders like A15.
        return when (preset) {
            "A1" -> 2000
            "A2" -> 2001
            "A4" -> 2002
            "A13" -> 2004
            "A14" -> 2005
            "A10" -> 2003
            "A15" -> 2006
            "A16" -> 2007
            "A24" -> 2008
            "NFL_A1" -> 3031
            "NFL_A2" -> 3032
            "NFL_A3" -> 3033
            "NFL_A5" -> 3035
            "NFL_A6" -> 3036
            "B1" -> 2009
            "B2" -> 2010
            "B4" -> 2011
            "B6"->2012
            "B7"->2013
            "B8"->2014
            "B9"->2015
            "B10"->2022
            "B12"->2023
            "B13"->2024
            "B14"->2025
            "B15"->2026
            "B16"->2027
            "B17"->2028
            "B23"->2030
            "B24"->2031
            "B26"->2032
            "C1"->2016
            "C2"->2017
            "C3"->2018
            "C4"->2019
            "C5"->2020
            "C7"->2021
            else -> 2006 // full width
        }
    }

    /**
     * Unknown presets resolve to 2062, the same code as "F4". "G32T" returns 2045 here, while
     * "G32" in the game box resolver returns 2044.
     */
    private fun getTeamStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "E7T" -> 2055
            "F4" -> 2062
            "F10T" -> 2065
            "F11" -> 2063
            "F23T" -> 2066
            "G32T" -> 2045
            else -> 2062
        }
    }

    private fun getTopCategoriesItemViewType(preset: String) : Int {
        return when (preset) {
            "F6B" -> 2069
            else -> 2068
        }
    }

    /**
     * Every preset gives 2051. Both PlayerInjuries and TeamInjuries route here, so both share one
     * view type.
     */
    private fun getInjuryReportItemViewType(preset: String) : Int {
        return when (preset) {
            "G51" -> 2051
            else -> 2051
        }
    }

    private fun getTeamLeadersStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "F5B" -> 2073
            else -> 2072
        }
    }

    /**
     * Unknown presets resolve to 2074, the same code as "H3".
     */
    private fun getEventsItemViewType(preset: String) : Int {
        return when (preset) {
            "H1" -> 2075
            "H2" -> 2076
            "H3" -> 2074
            "H7" -> 2077
            else -> 2074
        }
    }

    /**
     * Unknown presets resolve to 2070, the same code as "F8".
     */
    private fun getPlayerStatsItemViewType(preset: String) : Int {
        return when (preset) {
            "F8" -> 2070
            "F13" -> 2079
            "F12" -> 2071
            "F3" -> 2078
            "F17" -> 2084
            else -> 2070
        }
    }

    /**
     * Unknown presets resolve to 2034, the same code as "D1".
     */
    private fun getScheduleItemViewType(preset: String): Int {
        return when (preset) {
            "D1" -> 2034
            "D2" -> 2035
            "D12" -> 2038
            "D14" -> 2040
            "D21" -> 2036
            "H10" -> 2041
            else -> 2034
        }

    }

    /**
     * Preset "B22" returns 2029 even though it is a game box preset, not a media preset. Unknown
     * presets resolve to 2043, the same code as "G28".
     */
    private fun getGameBoxItemViewType(preset: String) : Int {
        return when (preset) {
            "D11" -> 2037
            "D13" -> 2039
            "D1B" -> 2085
            "D10" -> 2042
            "G28" -> 2043
            "G32" -> 2044
            "E2" -> 2046
            "E1" -> 2047
            "B22" -> 2029
            "F25" -> 2053
            "E7" -> 2054
            "E8" -> 2052
            "E6" -> 2056
            "G30" -> 2049
            "G50" -> 2050

            else -> 2043
        }
    }

    /**
     * Every preset gives 2048. The "F22" entry returns the same value as the fallback.
     */
    private fun getGameStatsItemViewType(preset: String) : Int {
        return when (preset){
            "F22" -> 2048
            else -> 2048
        }
    }


    private fun getScheduleListItemViewType(preset: String) : Int {
        return when (preset) {
            "F9" -> 2061
            else -> 2061
        }
    }

    /**
     * Unknown presets resolve to 2057, the same code as "F2".
     */
    private fun getRosterItemViewType(preset: String) : Int {
        return when (preset) {
            "F35" -> 2086
            "F2" -> 2057
            "F7" -> 2058
            "F71" -> 2059
            else -> 2057
        }
    }

    /**
     * Every preset gives 2080.
     */
    private fun getGameFlowItemViewType(preset: String) : Int {
        return when(preset) {
            "G21" -> 2080
            else -> 2080
        }
    }

    /**
     * Every preset gives 3001.
     */
    private fun getSSOProfileItemViewType(preset: String) : Int {
        return when(preset) {
            "H15" -> 3001
            else -> 3001
        }
    }

    /**
     * Every preset gives 3002.
     */
    private fun getSSOFormItemViewType(preset: String) : Int {
        return when(preset) {
            "H16" -> 3002
            else -> 3002
        }
    }


    /**
     * Reached only from the NBA branch. Unknown presets resolve to 2064, the same code as "F10".
     */
    private fun getShotTrackerItemViewType(preset: String) : Int{
        return when(preset){
            "F10" -> 2064
            "F23" -> 2067
            "G20" -> 2081
            else -> 2064
        }
    }

    /**
     * Every preset gives 2083.
     */
    private fun getCountdownClockItemViewType(preset: String) : Int {
        return when(preset) {
            "E23" -> 2083
            else -> 2083
        }
    }

    /**
     * Every preset gives 3030, whatever the league.
     */
    public fun getAdItemViewType(preset: String) : Int {
        return when(preset) {
            "G1" -> 3030
            else -> 3030
        }
    }

}
