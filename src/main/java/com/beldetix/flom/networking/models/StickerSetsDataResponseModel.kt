/*
 * Holds the list of sticker set models carried as a response's data.
 */
package com.beldetix.flom.networking.models

data class StickerSetsDataResponseModel(
        val listOfEmojiSets: ArrayList<StickerSetModel>
)
