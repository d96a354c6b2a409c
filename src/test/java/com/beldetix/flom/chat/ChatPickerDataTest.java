package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
