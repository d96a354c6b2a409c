package com.beldetix.flom.chat.wallpaper.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.List;

/**
 * The wallpaper URLs of one type (light or dark) at data.wallpapers.
 */
public class GetChatWallpaperListResponse extends BaseModel {

    public WallpaperList data;

    public static class WallpaperList {
        public List<String> wallpapers;
    }
}
