/*
 * Plain holder for a paged list of gif results. Each GiphySingle carries an id, a url and an
 * ImageSingle with many named renditions, and each rendition is an ImageDetail of url, width and
 * height. Meta holds the status and Pagination holds the counts. Field names stay in snake_case,
 * so name-based JSON mapping must use these exact keys. The nested classes are non-static inner
 * classes, so each instance is bound to an enclosing object.
 */
package com.beldetix.flom.chat.models;

import java.util.List;

public class GiphyModel {

    public List<GiphySingle> data;
    public Meta meta;
    public Pagination pagination;


    public class GiphySingle {
        public String type;
        public String id;
        public String url;
        public ImageSingle images;
    }

    public class ImageSingle {
        public String title;

        public ImageDetail original;
        public ImageDetail downsized;
        public ImageDetail downsized_large;
        public ImageDetail downsized_medium;
        public ImageDetail downsized_still;
        public ImageDetail original_still;

        public ImageDetail fixed_height;
        public ImageDetail fixed_height_still;
        public ImageDetail fixed_height_downsampled;
        public ImageDetail fixed_height_small;
        public ImageDetail fixed_height_small_still;

        public ImageDetail fixed_width;
        public ImageDetail fixed_width_still;
        public ImageDetail fixed_width_downsampled;
        public ImageDetail fixed_width_small;
        public ImageDetail fixed_width_small_still;
    }

    public class ImageDetail {
        public String url;
        public int width;
        public int height;
    }

    public class Meta {
        public int status;
        public String response_id;
        public String msg;
    }

    public class Pagination {
        public int total_count;
        public int count;
        public int offset;
    }
}
