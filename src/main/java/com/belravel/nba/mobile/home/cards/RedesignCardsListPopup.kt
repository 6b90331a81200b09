/*
 * Host callbacks a card list uses to open popups. The edit popup gets the full and selected
 * category lists, the card's colors to theme itself, and the adapter position of the card it
 * edits.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * Popups a card list shows on behalf of its cards: a plain message, and the editor of the top
 * categories card.
 */
interface RedesignCardsListPopup {

    fun showMessagePopup(title: String, message: String)

    fun showEditCategoriesPopup(
        allCategories: ArrayList<TopCategoriesCardItem>,
        selectedCategories: ArrayList<TopCategoriesCardItem>,
        cardBorder: Int,
        cardBG: Int,
        cardPrimaryTint: Int,
        cardPrimaryText: Int,
        cardSecondaryText: Int,
        cardTertiaryTextColor: Int,
        cardQuaternaryColor: Int,
        cardQuinaryColor: Int,
        adapterPosition: Int,
        isEditClick: Boolean
    )
}
