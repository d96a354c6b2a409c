/*
 * Response model for a page of stories, holding the story list, a hasNext flag and the page number
 * a caller can use to request more. toString labels the output Product and prints the data holder,
 * which has no toString of its own.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class StoryResponse extends BaseModel {

    public StoryList data;


    @Override
    public String toString() {
        return "Product{" +
                "data=" + data +
                '}';
    }


    public class StoryList {
        public List<Story> story;

        public boolean hasNext;

        public int page;
    }


}
