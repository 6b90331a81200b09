/*
 * Holds the info gate form as Gson fills it in; entries in pages, and each page's fields, may be
 * null.
 */
package com.belravel.nba.mobile.infogate.data

/**
 * An info gate form (JSON, read with Gson): the pages of fields that ask the signed-in user for
 * profile details.
 */
class InfoGateData {
    val id: String? = null
    val title: String? = null
    val pages: List<Page?> = emptyList()

    class Page {
        val title: String? = null
        val fields: List<InfoGateFieldData>? = null
    }
}
