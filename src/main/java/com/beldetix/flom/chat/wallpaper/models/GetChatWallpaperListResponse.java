package com.beldetix.flom.chat.wallpaper.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of chat wallpapers of one type (dark or light): their image urls.
 */
public class GetChatWallpaperListResponse extends BaseModel {

    public Data data;

    public static class Data {
        public List<String> wallpapers = new ArrayList<>();
    }
}
