/*
 * Describes one sticker of a set, with its big and small images, timestamps, and animation and
 * deprecation flags, and can be passed through a Parcel or through Java serialization.
 */
package com.beldetix.flom.networking.models

import android.os.Parcelable

import com.beldetix.flom.discover.models.ProductFileModelDetails

import kotlinx.parcelize.Parcelize

import java.io.Serializable

@Parcelize
data class StickerSetItemModel(
        val _id: String,
        val created: Long,
        val bigImage: ProductFileModelDetails,
        val smallImage: ProductFileModelDetails,
        val modified: Long,
        val name: String,
        val animate: Boolean,
        val isDeprecated: Boolean
) : BaseModel(), Parcelable, Serializable
