/*
 * Names the wallpaper sources: light, dark or gallery.
 */
package com.beldetix.flom.chat.wallpaper

enum class WallpaperTypeEnum {
    LIGHT,
    DARK,
    GALLERY
}
