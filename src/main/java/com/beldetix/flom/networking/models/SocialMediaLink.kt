/*
 * Describes one social media link whose fields are all nullable, including an optional thumbnail;
 * @Parcelize generates the Parcelable code, so instances can be passed through Android parcels.
 */
package com.beldetix.flom.networking.models

import android.os.Parcelable

import com.beldetix.flom.discover.models.ProductFileModelDetails

import kotlinx.parcelize.Parcelize

@Parcelize
data class SocialMediaLink(val id: String?,
                           val title: String?,
                           val url: String?,
                           val thumbnail: ProductFileModelDetails?,
                           val order: Int?): Parcelable
