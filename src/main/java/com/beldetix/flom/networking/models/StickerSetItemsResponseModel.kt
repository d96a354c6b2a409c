/*
 * Extends BaseModel with a data field that carries the sticker item list.
 */
package com.beldetix.flom.networking.models

data class StickerSetItemsResponseModel(
        val data: StickerSetItemsDataResponseModel
) : BaseModel()
