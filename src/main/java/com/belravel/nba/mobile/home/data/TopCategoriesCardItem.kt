/*
 * Holds one top-category entry of four strings and lets Android pass it between components as a
 * Parcel: writeToParcel writes id, title, imageURL and URL in that order, and the parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.belravel.nba.mobile.home.data

import android.os.Parcel
import android.os.Parcelable

data class TopCategoriesCardItem(
        val id: String,
        val title: String,
        val imageURL: String,
        val URL: String
) : Parcelable {
    /**
     * Reads must follow the write order exactly; a null string read here fails with a
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(imageURL)
        parcel.writeString(URL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopCategoriesCardItem> {
        override fun createFromParcel(parcel: Parcel): TopCategoriesCardItem {
            return TopCategoriesCardItem(parcel)
        }

        override fun newArray(size: Int): Array<TopCategoriesCardItem?> {
            return arrayOfNulls(size)
        }
    }
}
