package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.testing.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.crypto.TextCipher;
import app.socket.SocketService;
import chat.picker.GifSearchFragment;

/** The chat's GIF picker: a typed word lists the GIFs that the search finds for it, and the one tapped goes to B as a GIF message. */
@RunWith(RobolectricTestRunner.class)
public class ChatPickerDataTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    private static View gifPicker(ChatActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments())
            if (fragment instanceof GifSearchFragment) return fragment.getView();
        return null;
    }

    @Test
    public void aGifFoundByATypedWordGoesToB() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120071", "+15550120072", tokenB);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = ChatTest.openChat(users[1]);
            // the picker among the chat's fragments, as the chat's extras pager adds it (the pager's layout,
            // chat_input_extras_view, doesn't lay its pages out yet)
            chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GifSearchFragment()).commitNow();
            ChatTest.await(() -> gifPicker(chat) != null);
            RecyclerView grid = gifPicker(chat).findViewById(R.id.gifs);
            // trending while the search is empty
            ChatTest.await(() -> grid.getAdapter().getItemCount() > 1);
            ((EditText) gifPicker(chat).findViewById(R.id.search)).setText("birthday");
            ChatTest.await(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
            grid.getChildAt(0).performClick();

            ChatTest.await(() -> peerB.newMessages.size() == 1);
            JSONObject got = peerB.newMessages.get(0);
            assertEquals(114, got.getInt("type"));
            JSONObject gif = got.getJSONObject("attributes").getJSONObject("gifData");
            assertEquals(gif.getString("url"), TextCipher.getInstance().decrypt(got.getString("message")));
        }
    }

    @Test
    public void theGridAsksForNoPageWhileOneIsOnItsWayNorPastTheLast() throws Exception {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GifSearchFragment picker = new GifSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        RecyclerView grid = picker.requireView().findViewById(R.id.gifs);
        GifSearchFragment.GifPagingListener paging =
                new GifSearchFragment.GifPagingListener((GridLayoutManager) grid.getLayoutManager(), picker);
        // the trending page is on its way
        assertTrue(paging.isLoading());
        assertFalse(paging.isLastPage());

        // the server's few GIFs all come on the first page of 20
        ChatTest.await(() -> grid.getAdapter().getItemCount() > 1);
        assertFalse(paging.isLoading());
        assertTrue(paging.isLastPage());
    }
}
