package com.belravel.nba.mobile.home.recycler

/**
 * Actions a card can ask of the list that shows it.
 */
interface CardsActionProvider {
    /** Reloads the whole card list. */
    fun refreshCards()

    /** Reloads the data of the card at the given adapter position. */
    fun refreshCardAt(adapterPosition: Int)
}
