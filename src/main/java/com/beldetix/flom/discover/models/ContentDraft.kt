/*
 * Holds the fields of a content draft and flattens them into an Android Parcel so the draft can
 * travel in intents or bundles. writeToParcel writes every field in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Nullable numbers, booleans, the
 * media list and the visibility selection are each preceded by an int flag, 0 for null and 1 for
 * present. Strings and Category values are written without a flag, because Parcel's string and
 * parcelable writers record null themselves. The static CREATOR field is what Android uses to
 * rebuild the object.
 */
package com.beldetix.flom.discover.models

import android.os.Parcel
import android.os.Parcelable
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibilitySelection
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.networking.models.Category

data class ContentDraft(

    val contentType: Int?,
    val audioPath: String?,
    val mediaFilesList: ArrayList<MediaFile>?,
    val title: String?,
    val description: String?,
    val category: Category?,
    val parentCategory: Category?,
    val price: Double?,
    val isNegotiable: Boolean?,
    val itemCount: String?,
    val minPrice: Double?,
    val maxPrice: Double?,
    val locationOffer: String?,
    val updateBusinessLocation: Boolean?,
    val productCondition: String?,
    val productVisibility: ProductVisibilitySelection?,
    val tags: String?,
    val isAppropriateForKids: Boolean?,
    val backgroundImagePath: String?,
    val tikTokUrl: String?,
    val allowPublicComments: Boolean?,

) : Parcelable {

    /**
     * 0 means the flattened data holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        // Presence-flag pattern used for every nullable primitive: contentType 3 writes the ints
        // 1, 3, and null writes only 0.
        when (contentType) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeInt(contentType)

            }
        }

        // writeString stores null itself, so no flag is needed here.
        writeString(audioPath)

        // Written as flag, count, then each element. Two files give 1, 2, file, file; an empty
        // list gives 1, 0, which reads back as an empty list, not null.
        when (mediaFilesList) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeInt(mediaFilesList.size)
                mediaFilesList.forEach { writeParcelable(it, flags) }

            }
        }

        writeString(title)
        writeString(description)
        // writeParcelable records a null marker itself, so a missing category needs no flag.
        writeParcelable(category, flags)
        writeParcelable(parentCategory, flags)

        when (price) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeDouble(price)

            }
        }

        when (isNegotiable) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                // Booleans become an int after the flag: true gives 1, 1; false gives 1, 0; null
                // gives 0.
                writeInt((if (isNegotiable) 1 else 0))

            }
        }

        writeString(itemCount)

        when (minPrice) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeDouble(minPrice)

            }
        }

        when (maxPrice) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeDouble(maxPrice)

            }
        }

        writeString(locationOffer)

        when (updateBusinessLocation) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeInt((if (updateBusinessLocation) 1 else 0))

            }
        }

        writeString(productCondition)

        when (productVisibility) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                // The selection is written inline with its own writeToParcel, not writeParcelable,
                // so no class name is stored. The reader must therefore call
                // ProductVisibilitySelection.CREATOR directly.
                productVisibility.writeToParcel(dest, flags)

            }
        }

        writeString(tags)

        when (isAppropriateForKids) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeInt((if (isAppropriateForKids) 1 else 0))

            }
        }

        // These two strings come after the kids flag and before the comments flag; reading must
        // keep this order.
        writeString(backgroundImagePath)
        writeString(tikTokUrl)

        when (allowPublicComments) {

            null -> writeInt(0)

            else -> {

                writeInt(1)
                writeInt((if (allowPublicComments) 1 else 0))

            }
        }

    }

    /**
     * Every read must mirror writeToParcel in order and type; one skipped or extra read shifts all
     * later fields.
     */
    class Creator : Parcelable.Creator<ContentDraft> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): ContentDraft = with(source) {

            // Reads the flag, then the value only when the flag is not 0.
            val contentType = if (readInt() == 0) {

                null

            } else {

                readInt()

            }

            val audioPath = readString()

            val mediaFilesList = if (readInt() == 0) {

                null

            } else {

                val numFiles = readInt()
                // Built with nullable elements because readParcelable returns a nullable value.
                // The cast on return is unchecked, which the Suppress annotation covers.
                val mediaFilesList = ArrayList<MediaFile?>(numFiles)
                (0 until numFiles).forEach {

                    // ContentDraft's class loader is used to resolve the stored MediaFile class.
                    mediaFilesList += readParcelable<MediaFile>(ContentDraft::class.java.classLoader)

                }

                mediaFilesList as ArrayList<MediaFile>

            }

            val title = readString()
            val description = readString()
            val category = readParcelable<Category>(ContentDraft::class.java.classLoader)
            val parentCategory = readParcelable<Category>(ContentDraft::class.java.classLoader)

            val price = if (readInt() == 0) {

                null

            } else {

                readDouble()

            }

            // Any non-zero stored int reads back as true.
            val isNegotiable = if (readInt() == 0) {

                null

            } else {

                (readInt() != 0)

            }

            val itemCount = readString()

            val minPrice = if (readInt() == 0) {

                null

            } else {

                readDouble()

            }

            val maxPrice = if (readInt() == 0) {

                null

            } else {

                readDouble()

            }

            val locationOffer = readString()

            val updateBusinessLocation = if (readInt() == 0) {

                null

            } else {

                (readInt() != 0)

            }

            val productCondition = readString()

            val productVisibility = if (readInt() == 0) {

                null

            } else {

                // Consumes exactly the fields the selection's own writeToParcel wrote.
                ProductVisibilitySelection.CREATOR.createFromParcel(source)

            }

            val tags = readString()

            val isAppropriateForKids = if (readInt() == 0) {

                null

            } else {

                (readInt() != 0)

            }

            val backgroundImagePath = readString()
            val tikTokUrl = readString()

            // Last field; nothing is read after it, matching the end of writeToParcel.
            val allowPublicComments = if (readInt() == 0) {

                null

            } else {

                (readInt() != 0)

            }

            // Named arguments keep the read values matched to constructor parameters whatever
            // their declaration order.
            ContentDraft(
                contentType = contentType,
                audioPath = audioPath,
                mediaFilesList = mediaFilesList,
                title = title,
                description = description,
                category = category,
                parentCategory = parentCategory,
                price = price,
                isNegotiable = isNegotiable,
                itemCount = itemCount,
                minPrice = minPrice,
                maxPrice = maxPrice,
                locationOffer = locationOffer,
                updateBusinessLocation = updateBusinessLocation,
                productCondition = productCondition,
                productVisibility = productVisibility,
                tags = tags,
                isAppropriateForKids = isAppropriateForKids,
                backgroundImagePath = backgroundImagePath,
                tikTokUrl = tikTokUrl,
                allowPublicComments = allowPublicComments,
            )

        }

        /**
         * Returns an array of nulls of the requested size, as Parcel fills arrays itself.
         */
        override fun newArray(size: Int) = arrayOfNulls<ContentDraft>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ContentDraft> = Creator()

    }
}
