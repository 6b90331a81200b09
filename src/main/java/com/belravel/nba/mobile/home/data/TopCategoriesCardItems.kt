/*
 * Parses an XML node into a list of top-category items: each Card under the Cards child is built
 * as a Card, and only menu sections with menu-item content whose first view is a menu item add one
 * TopCategoriesCardItem made from that view.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.View

class TopCategoriesCardItems(node: Node) {
    val categories = arrayListOf<TopCategoriesCardItem>()

    init {
        // Any exception stops the scan and is only logged, so categories keeps whatever items were
        // added before the failure.
        try {
            val cards = node.getChildWithName("Cards").getChildrenWithName("Card")
            cards.forEach { cardNode ->
                val card = Card(cardNode)
                if (card.cardType == Card.CardType.MenuSection && card.contentType == Card.ContentType.MenuItem) {
                    if (card.views.isNotEmpty() && card.views[0].type == View.ViewType.MenuItem) {

                        // The item id below joins the view's analyticsId and title with no
                        // separator.
                        val v: View? = card.views[0]
                        v?.let {
                            categories.add(
                                    TopCategoriesCardItem(
                                            id = v.analyticsId + v.title,
                                            title = v.title,
                                            imageURL = v.imageUrl,
                                            URL = v.URL
                                    )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DLog.e("Error reading menu items for top 5 card", e)
        }
    }


}
