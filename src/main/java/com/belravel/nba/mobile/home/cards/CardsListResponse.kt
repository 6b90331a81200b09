/*
 * Parses a CardsList node into card lists, sources and a style, all in init. readCards returns an
 * empty list for a missing section and builds every card before dropping those with hideCard set.
 * Footer cards are then flagged footer, so later code can tell them from main and repetition
 * cards. Sources follow the same missing-means-empty rule.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.sources.Source

/**
 * A parsed card list feed: the main cards (placed by their Index), the repetition cards (repeated
 * in the gaps between main cards while their sources have data), the footer cards (appended at
 * the end) and the data sources the cards take their items from.
 *
 * ```
 * <CardsList>
 *   <Sources><Source ContentType="Media"><ID>news</ID><Parameters><Path>/news.xml</Path></Parameters></Source></Sources>
 *   <Cards><Card Index="0" Type="Single" ContentType="Media">...</Card></Cards>
 *   <RepetitionCards><Card Type="Single" ContentType="Media">...</Card></RepetitionCards>
 *   <FooterCards><Card Type="Single" ContentType="Views">...</Card></FooterCards>
 * </CardsList>
 * ```
 */
class CardsListResponse(node: Node) {
    val mainCards: List<Card>
    val repetitionCards: List<Card>
    val footerCards: List<Card>
    val sources: List<Source>
    val style: Style

    init {
        mainCards = readCards(node, "Cards")
        repetitionCards = readCards(node, "RepetitionCards")
        // onEach sets the flag on each card in place and returns the same list.
        footerCards = readCards(node, "FooterCards").onEach { it.footer = true }
        sources = if (node.hasChildWithName("Sources")) {
            node.getChildWithName("Sources").getChildrenWithName("Source").map { Source(it) }
        } else {
            emptyList()
        }
        // Unlike the lists, Style is always built, with whatever getChildWithName gives when there
        // is no Style child.
        style = Style(node.getChildWithName("Style"))
    }

    private fun readCards(node: Node, listName: String): List<Card> {
        if (!node.hasChildWithName(listName)) return emptyList()
        return node.getChildWithName(listName).getChildrenWithName("Card")
            .map { Card(it) }
            .filter { !it.hideCard }
    }
}
