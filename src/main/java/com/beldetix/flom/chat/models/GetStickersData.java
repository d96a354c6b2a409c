/*
 * Wraps a list of StickerCategory one level down, under data.stickers, beside the BaseModel
 * fields.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.List;

public class GetStickersData extends BaseModel {
    public GetStickersInsideData data;

    public class GetStickersInsideData {
        public List<StickerCategory> stickers;
    }
}
