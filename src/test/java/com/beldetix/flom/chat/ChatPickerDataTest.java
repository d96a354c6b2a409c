package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.flom.chat.models.GiphyModel;
import com.beldetix.flom.networking.models.SearchFlomojiResponse;
import com.beldetix.flom.networking.models.StickerSetsResponseModel;
import com.beldetix.flom.testing.TestAccounts;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.util.AppUtils;

/**
 * What the chat's pickers ask for, as GifSearchFragment, StickerSetsBottomSheet and
 * SuperBlessFragment ask: GIF trending pages by limit and offset, GIF search keeps the GIFs whose
 * title has every word, emoji sets come with as many items as asked, flomoji search filters by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPickerDataTest {

    @Test
    public void gifsStickersAndFlomojisComeFromWhatTheServerHolds() throws Exception {
        TestAccounts.signUp("+15550120071", "picker0071");
        GiphyModel trending = RetrofitServices.getGiphyService().getTrendingGif("key", 5, 5, "json").execute().body();
        assertEquals(8, trending.pagination.total_count);
        assertEquals(3, trending.data.size());
        GiphyModel found = RetrofitServices.getGiphyService().searchGif("key", "Happy birthday", 20, 0, "json").execute().body();
        assertEquals(1, found.data.size());
        assertEquals(200, ((HttpURLConnection) new URL(found.data.get(0).images.original.url).openConnection()).getResponseCode());
        assertEquals(0, RetrofitServices.getGiphyService().searchGif("key", "tax form", 20, 0, "json").execute().body().data.size());

        StickerSetsResponseModel sets = RetrofitServices.getRetrofitV1Service()
                .getAllStickerSetsWithItems(2, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertEquals(2, sets.getData().getListOfEmojiSets().size());
        assertEquals(2, sets.getData().getListOfEmojiSets().get(0).getItems().size());
        String emoji = AppUtils.getFileApiUrl(sets.getData().getListOfEmojiSets().get(0).getItems().get(0).getBigImage().id);
        assertEquals(200, ((HttpURLConnection) new URL(emoji).openConnection()).getResponseCode());

        SearchFlomojiResponse flomojis = RetrofitServices.getRetrofitV1Service()
                .searchFlomojis("o", RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertEquals(4, flomojis.getData().getFlomojis().size());
        for (int i = 0; i < 4; i++) assertTrue(flomojis.getData().getFlomojis().get(i).getTitle().contains("o"));
    }
}
