/*
 * Checks MessageJsonBuilder.buildMessageJson on messages prepared by Message.fillMessageForSend,
 * the way the chat screen sends them. Text stays TextCipher output that decrypts back, and the
 * room and sender come from the chat user. A reply puts the quoted message under
 * attributes.replyMessage, while a file and a location each get their own JSON object.
 */
package app.chat.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.FileModelDetails;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.TextCipher;

@RunWith(RobolectricTestRunner.class)
public class MessageJsonBuilderTest {

    /**
     * userID "me" and roomID "room-7" are the values expected to reach the JSON as userID and
     * roomID.
     */
    private static User chatUser() {
        User chatUser = new User();
        chatUser.userID = "me";
        chatUser.roomID = "room-7";
        return chatUser;
    }

    @Test
    public void replyTextCarriesTheRoomTheSenderAndTheQuotedMessage() throws Exception {
        Message quoted = new Message();
        quoted._id = "m1";
        quoted.userID = "peer";
        quoted.type = 1;
        quoted.message = TextCipher.getInstance().encrypt("lunch?");

        // As the chat screen sends a text typed while replying.
        Message message = new Message();
        // The arguments are the chat user, the encrypted text, type 1, no file and no location.
        // The test never sets localID itself, so the localID compared below comes from this call
        // or from the builder.
        message.fillMessageForSend(chatUser(), TextCipher.getInstance().encrypt("at noon"), 1, null, null);
        message.createReplyMessage(quoted);
        JSONObject json = MessageJsonBuilder.buildMessageJson(message);

        assertEquals("at noon", TextCipher.getInstance().decrypt(json.getString("message")));
        assertEquals(1, json.getInt("type"));
        assertEquals("room-7", json.getString("roomID"));
        assertEquals("me", json.getString("userID"));
        assertEquals(message.localID, json.getString("localID"));
        JSONObject reply = json.getJSONObject("attributes").getJSONObject("replyMessage");
        assertEquals("m1", reply.getString("_id"));
        // Inside the reply block the quoted sender sits under the key "userId", while the
        // top-level key is spelled "userID".
        assertEquals("peer", reply.getString("userId"));
        // The quoted text is carried as cipher text and decrypts back to the original words.
        assertEquals("lunch?", TextCipher.getInstance().decrypt(reply.getString("message")));
    }

    @Test
    public void fileAndLocationGoInTheirOwnBlocks() throws Exception {
        FileModel file = new FileModel();
        file.file = new FileModelDetails();
        file.file.id = "f1";
        file.file.mimeType = "image/jpeg";
        file.thumb = new FileModelDetails();
        file.thumb.id = "t1";
        Message photo = new Message();
        // A photo is sent as type 2 with empty text and the FileModel. Only file.id, mimeType and
        // thumb.id are set on it.
        photo.fillMessageForSend(chatUser(), "", 2, file, null);
        JSONObject json = MessageJsonBuilder.buildMessageJson(photo);

        // With no reply set, the attributes key is absent altogether.
        assertFalse(json.has("attributes"));
        assertEquals("image/jpeg", json.getJSONObject("file").getJSONObject("file").getString("mimeType"));
        assertEquals("t1", json.getJSONObject("file").getJSONObject("thumb").getString("id"));
        // An unset thumb duration leaves the key out instead of writing it with an empty value.
        assertFalse(json.getJSONObject("file").getJSONObject("thumb").has("duration"));

        Message place = new Message();
        // A location is sent as type 3 with a LatLng and no file. Its coordinates are expected
        // back exactly, with a delta of 0.
        place.fillMessageForSend(chatUser(), "", 3, null, new LatLng(52.5, 13.4));
        JSONObject location = MessageJsonBuilder.buildMessageJson(place).getJSONObject("location");
        assertEquals(52.5, location.getDouble("lat"), 0);
        assertEquals(13.4, location.getDouble("lng"), 0);
    }
}
