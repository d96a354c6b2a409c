package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RoomDataModel;
import com.beldetix.flom.chat.models.post.AddRemoveGroupUserModel;
import com.beldetix.flom.chat.models.post.RoomIdModel;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.GroupMembersModel;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RequestHeaders;
import app.api.RetrofitServices;

/**
 * The rules of a group's calls, as the app sends them: only admins change the room or its members,
 * the owner can't be removed, a removed member hears delete_room and the others newUser / userLeft,
 * and a member who left no longer gets the group's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    private static Map<String, String> headers() {
        return RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
    }

    private static void signInAgain(String phone, String name) throws Exception {
        TestAccounts.signUp(phone, name);
    }

    @Test
    public void adminsRuleMembersComeAndGo() throws Exception {
        UserModel b = TestAccounts.signUp("+15550120082", "rules0082");
        String tokenB = FlomApplication.getPreferences().getString("TOKEN");
        UserModel c = TestAccounts.signUp("+15550120083", "rules0083");
        String tokenC = FlomApplication.getPreferences().getString("TOKEN");
        UserModel a = TestAccounts.signUp("+15550120081", "rules0081");
        RetrofitService api = RetrofitServices.getRetrofitV1Service();
        RoomDataModel created = api.createNewRoom("Rules", false, "[\"" + b._id + "\"]", headers()).execute().body();
        String roomId = created.data.room._id;
        assertEquals(Arrays.asList(a._id, b._id), created.data.room.users);

        try (ChatPeer peerB = new ChatPeer(tokenB); ChatPeer peerC = new ChatPeer(tokenC)) {
            // the owner adds C: B hears of the new member
            RoomDataModel added = api.addToRoom(new AddRemoveGroupUserModel(roomId, new ArrayList<>(Arrays.asList(c._id))), headers()).execute().body();
            assertEquals(3, added.data.room.usersCount);
            GroupMembersModel members = api.getRoomMembers(roomId, "all", headers()).execute().body();
            assertEquals(3, members.data.count);
            ChatTest.await(() -> peerB.groupEvents.contains("newUser") && peerC.groupEvents.contains("new_room"));

            // B is no admin: B can't rename the room nor remove C
            signInAgain("+15550120082", "rules0082");
            assertEquals(400480, api.updateRoom(roomId, "Mine", null, headers()).execute().body().code);
            assertEquals(400480, api.removeFromRoom(new AddRemoveGroupUserModel(roomId, new ArrayList<>(Arrays.asList(c._id))), headers()).execute().body().code);

            // the owner makes B an admin; B renames the room and can't remove the owner
            signInAgain("+15550120081", "rules0081");
            assertTrue(api.addAdmin(b._id, roomId, headers()).execute().body().data.room.admins.contains(b._id));
            signInAgain("+15550120082", "rules0082");
            assertEquals("Trip", api.updateRoom(roomId, "Trip", null, headers()).execute().body().data.room.name);
            assertEquals(400460, api.removeFromRoom(new AddRemoveGroupUserModel(roomId, new ArrayList<>(Arrays.asList(a._id))), headers()).execute().body().code);

            // B removes C, who hears delete_room; C's messages to the room are refused
            RoomDataModel removed = api.removeFromRoom(new AddRemoveGroupUserModel(roomId, new ArrayList<>(Arrays.asList(c._id))), headers()).execute().body();
            assertFalse(removed.data.room.users.contains(c._id));
            ChatTest.await(() -> peerC.groupEvents.contains("delete_room") && peerB.groupEvents.contains("userLeft"));
            assertTrue(peerC.send("3-" + roomId, c._id, "x").length() == 0);

            // B leaves: the room's details no longer list B
            JustBaseModel left = api.leaveRoom(new RoomIdModel(roomId), headers()).execute().body();
            assertEquals(1, left.code);
            assertEquals(Arrays.asList(a._id), api.getRoomDetails(roomId, headers()).execute().body().data.room.users);
            assertEquals(4000015, api.leaveRoom(new RoomIdModel(roomId), headers()).execute().body().code);
        }
    }
}
