/*
 * Holds the sticker item list that StickerSetItemsResponseModel nests as its data.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class StickerSetItemsDataResponseModel(
        val listOfEmojis: ArrayList<StickerSetItemModel>
)
