/*
 * A custom LinearLayout that shows one team statistic as a row: title, value and standing texts
 * plus a bar split into a filled and an empty part by layout weights. Each constructor inflates
 * the row layout and keeps its child views. The row is attached to this view only when populate
 * runs. The setters change those kept views, so they work before or after populate.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.belravel.nba2kleague.R

class TeamStatBarView : LinearLayout {

    /**
     * Assigned by init, which each constructor runs, so they are set before any setter is called.
     */
    private lateinit var teamStatRow : LinearLayout
    private lateinit var teamStatTitle : TextView
    private lateinit var teamStatValue : TextView
    private lateinit var teamStatStanding : TextView
    private lateinit var fillValueContainer : ViewGroup
    private lateinit var emptyValueContainer : ViewGroup

    constructor (context: Context) : super(context) {
        init()
    }

    constructor (context : Context, attrs : AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the row is not attached here; populate adds it later.
        teamStatRow = inflater.inflate(R.layout.card_team_stat_f4_layout, null) as LinearLayout

        teamStatTitle = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_title)
        teamStatValue = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_value)
        teamStatStanding = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_standing)
        fillValueContainer = teamStatRow.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.team_stat_fill_value_container)
        emptyValueContainer = teamStatRow.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.team_stat_empty_value_container)
    }

    fun setTeamStatTitle(text : String, color : Int) {
        teamStatTitle.text = text
        teamStatTitle.setTextColor(color)
    }

    fun setTeamStatValue(text : String, color : Int) {
        teamStatValue.text = text
        teamStatValue.setTextColor(color)
    }

    fun setTeamStatStandingValue(text : String, color : Int) {
        teamStatStanding.text = text
        teamStatStanding.setTextColor(color)
    }

    fun setFillContainerWeight(value : Float, total : Float, color : Int) {
        // The weight is value divided by total, so value 30 with total 120 gives 0.25. A width of
        // 0 lets the weight decide this part's share of the bar.
        var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, value / total)
        fillValueContainer.layoutParams = params
        fillValueContainer.setBackgroundColor(color)
    }

    /**
     * Weighted apart from the fill part, so passing the rest of the total gives the split: 30 and
     * 90 of 120 give 0.25 and 0.75.
     */
    fun setEmptyContainerWeight(value : Float, total : Float, color : Int) {
        var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, value / total)
        emptyValueContainer.layoutParams = params
        emptyValueContainer.setBackgroundColor(color)
    }

    fun populate() {
        // Replaces any layout params the caller set on this view, making it full width and as tall
        // as its content.
        this.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        this.orientation = VERTICAL
        this.addView(teamStatRow)
        this.invalidate()
    }
}
