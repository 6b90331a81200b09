/*
 * Plain holder filled in by Gson. Each property has a default, so a key the JSON lacks reads as
 * "", false, an empty list or null. The nested classes mirror the nested JSON objects of a field.
 */
package com.belravel.nba.mobile.infogate.data

/**
 * One field of an info gate form (JSON, read with Gson). The field reads its value from the
 * profile segment readSegment and writes it to writeSegment, under its key (or, for address and
 * seating fields, under the keys of its parts).
 */
class InfoGateFieldData {
    /** rawText, userName, phone, date, dropdown, checkbox, optInBox, address or seating */
    val type: String = ""
    val title: String? = null
    val key: String = ""
    /**
     * Address and seating fields look up their parts here, by the part's name; any part left null
     * has no key.
     */
    val keys: Keys? = null
    val readSegment: String = ""
    val writeSegment: String = ""
    val editable: Boolean = false
    /** Keys (or address / seating parts) the form keeps but does not show. */
    val hiddenKeyList: List<String> = emptyList()
    val defaultCountry: String? = null
    val options: List<Option>? = null
    /** Default state of a checkbox. */
    val checked: Boolean? = null
    /** The stored value of a checkbox means the opposite of its checked state. */
    val inverted: Boolean? = null
    /**
     * Holds optional checks: a regular expression, a minimum age, and lists of allowed countries
     * and states.
     */
    val validation: Validation? = null

    class Keys {
        val country: String? = null
        val state: String? = null
        val city: String? = null
        val zip: String? = null
        val street1: String? = null
        val street2: String? = null
        val section: String? = null
        val row: String? = null
        val seat: String? = null
    }

    class Option {
        val name: String? = null
        val value: String? = null
    }

    class Validation {
        val regex: String? = null
        val minAge: Int? = null
        val allowedCountries: AllowedValues? = null
        val allowedStates: AllowedValues? = null
    }

    /**
     * The allowed values sit one level down, in a list under "elements", rather than as a bare
     * array.
     */
    class AllowedValues {
        val elements: List<String>? = null
    }
}
