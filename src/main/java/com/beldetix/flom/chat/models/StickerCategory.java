package com.beldetix.flom.chat.models;

/**
 * One category of the sticker list response (GetStickersData.data.stickers); nothing reads its
 * fields yet.
 */
public class StickerCategory {
}
