/*
 * Response envelope extending BaseModel whose data field carries the sticker set list.
 */
package com.beldetix.flom.networking.models

data class StickerSetsResponseModel(
        val data: StickerSetsDataResponseModel
) : BaseModel()
