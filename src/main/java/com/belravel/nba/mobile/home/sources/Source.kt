package com.belravel.nba.mobile.home.sources

import com.google.android.gms.common.internal.Objects
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.DataConverter
import com.belravel.nba.mobile.home.cards.SourceLoader
import java.util.ArrayDeque
import java.util.Deque
import kotlin.math.max
import kotlin.math.min

// Model for a data source configuration, loads from network endpoint into internal queue
class Source {
    val id: String
    private val _data = ArrayDeque<Any>()
    val data:Deque<Any> get() = _data
    val parameters: SourceParameters
    val contentType: Card.ContentType

    constructor(node: Node){
        id = node.getTextForChild("ID")
        parameters = SourceParameters(node.getChildWithName("Parameters"))
        contentType = try {
            // A missing or unrecognized ContentType attribute falls back to Unknown instead of
            // failing the parse.
            Card.ContentType.valueOf(node.getAttributeWithName("ContentType"))
        } catch (e: IllegalArgumentException) {
            Card.ContentType.Unknown
        }
        // Only these content types keep their data across extractItems calls.
        persistent = when(contentType){
            Card.ContentType.GameBox, Card.ContentType.PlayerStats, Card.ContentType.TeamStats -> true
            else -> false
        }
    }

    constructor(contentType: Card.ContentType, path: String){
        // The id is derived from the type, for example "GameBoxUrl".
        id = keyForContentType(contentType)
        this.contentType = contentType
        this.parameters = SourceParameters(path)
        persistent = when(contentType){
            Card.ContentType.GameBox, Card.ContentType.PlayerStats, Card.ContentType.TeamStats -> true
            else -> false
        }
    }

    /// Source configuration containing a path template and specification of which items on the resulting list to use
    class SourceParameters {
        val path: String
        val sourceStartIndex: Int
        val sourceEndIndex: Int

        constructor(node: Node){
            path = node.getTextForChild("Path")
            sourceStartIndex = node.getIntChildWithName("SourceStartIndex", 0)
            // The configured end index is inclusive, and adding 1 makes it exclusive for subList.
            // For example, SourceEndIndex 4 becomes 5, which keeps items 0 to 4. The default of
            // MAX_VALUE - 1 keeps the +1 from overflowing.
            sourceEndIndex = node.getIntChildWithName("SourceEndIndex", Integer.MAX_VALUE - 1) + 1
        }

        constructor(path: String){
            this.path = path
            this.sourceStartIndex = 0
            this.sourceEndIndex = Integer.MAX_VALUE
        }
    }

    suspend fun load() {
        val loader = SourceLoader(DataConverter())
        when(contentType){
            Card.ContentType.Ad -> {
                // At most 50 ads are requested. For example, start 2 and end 5 request 3 ads.
                val adCount = min(50, parameters.sourceEndIndex) - max(0, parameters.sourceStartIndex)
                _data.addAll(loader.fetchInlineAdsData(parameters.path, adCount))
            }
            else -> _data.addAll(trim(loader.fetchDataFromNetwork(parameters.path, contentType)))
        }
    }

    // Return some number of items from the front of the source list
    fun extractItems(howMany: Int): List<Any> {
        val items = mutableListOf<Any>()

        // If the source is supposed to only be used one time, pop from the front, otherwise simply peek
        val iterator = _data.iterator()
        (1..howMany).forEach { _ ->
            if(persistent) { if(iterator.hasNext()) items.add(iterator.next()) }
            else if(_data.isNotEmpty()) items.add(data.pollFirst())
        }

        return items
    }

    // Remove some items before and/or after the indices defined in the source
    private fun trim(items: List<Any>): List<Any> {
        val startIndex = max(0,parameters.sourceStartIndex)
        val endIndex = min(items.size,parameters.sourceEndIndex)
        // A start index past the end yields an empty list instead of letting subList throw.
        return if (startIndex <= endIndex) {
            items.subList(startIndex, endIndex)
        } else {
            emptyList()
        }
    }

    /**
     * Sources are equal by id alone, whatever their data or parameters.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? Source)?.id
    }

    override fun hashCode(): Int {
        return Objects.hashCode(id)
    }
    companion object {
        fun keyForContentType(type: Card.ContentType) = "${type}Url"
    }
    private val persistent:Boolean // Keep data across calls to extractItems (ie: dont pollFirst)
}
