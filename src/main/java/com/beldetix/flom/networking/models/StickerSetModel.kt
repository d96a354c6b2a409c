package com.beldetix.flom.networking.models

import android.os.Parcelable

import com.beldetix.flom.discover.models.ProductFileModelDetails

import kotlinx.parcelize.Parcelize

import java.io.Serializable
import java.util.ArrayList

@Parcelize
data class StickerSetModel(
        val _id: String,
        val itemsCount: Int,
        val created: Long,
        val modified: Long,
        val name: String,
        val image: ProductFileModelDetails,
        val isDefault: Boolean,
        val isDeprecated: Boolean,
        var items: ArrayList<StickerSetItemModel>?
) : BaseModel(), Serializable, Parcelable {
    // Sorts the items in place, newest first, and returns the newest modification time.
    val lastModifiedItem: Long
        get() {
            // items is a mutable var, so it is not smart-cast and !! re-reads it after the check.
            if (items != null && items!!.size > 0) {
                items!!.sortWith(compareByDescending { it.modified })
                // With modified 5, 9, 3 the list becomes 9, 5, 3 and 9 is returned.
                return items!![0].modified
            }

            // Null or empty items yield 0L.
            return 0L
        }

    companion object {
        // Sorts the array in place, newest first, and returns the newest modification time.
        @JvmStatic
        fun getLastModifiedSetItemFromArray(array: ArrayList<StickerSetModel>): Long {
            if (array.size > 0) {
                array.sortWith(compareByDescending<StickerSetModel> {
                    it.modified
                })
                return array[0].modified
            }

            // An empty array yields 0L and is left unchanged.
            return 0L
        }
    }
}
