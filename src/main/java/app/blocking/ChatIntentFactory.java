/*
 * Builds the Intent that opens ChatActivity for one conversation, chosen from whichever source
 * argument is present. Sources are tried in a fixed order: recentItem, then messageItem, then
 * userGroupRoomItem, then tempMessage, then the bare user, room or group; only the first non-null
 * one is used. Each branch picks a target model and a chat key, and UserSession turns that key
 * into the User stored under USER. The remaining arguments only add optional extras and launch
 * flags.
 */
package app.blocking;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.UserGroupRoomModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import app.session.UserSession;
import app.util.AppUtils;

public class ChatIntentFactory {

    // chat types: 1 private chat, 2 group chat, 3 room
    public static Intent createChatIntent(Context context, UserModel user, GroupModel group, RoomModel room,
                                          RecentModel recentItem, Message messageItem, UserGroupRoomModel userGroupRoomItem,
                                          Message tempMessage, Message messageObject, String lastSeenMessageID,
                                          boolean fromPush, String messageString, boolean withFlags) {
        // The targets start as the explicit arguments, so a non-null user, group or room still
        // reaches the extras even when an earlier source chose a different target.
        UserModel targetUser = user;
        GroupModel targetGroup = group;
        RoomModel targetRoom = room;
        User targetChatUser = null;
        String key;
        if (recentItem != null) {
            // A recent entry is used only when its chatType matches a non-null model; for example
            // chatType 3 with a null room matches no branch and leaves the chat user null.
            if (recentItem.chatType == 3 && recentItem.room != null) {
                targetRoom = recentItem.room;
                key = AppUtils.getRoomChatId(recentItem.room);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (recentItem.chatType == 2 && recentItem.group != null) {
                targetGroup = recentItem.group;
                key = AppUtils.getGroupChatId(recentItem.group);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (recentItem.chatType == 1 && recentItem.user != null) {
                targetUser = recentItem.user;
                // A direct chat key combines the other user with the current user's created time
                // and id, so getCurrentUser must not return null on any direct-chat path.
                key = AppUtils.getDirectChatId(recentItem.user, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            }

        } else if (messageItem != null) {
            // For a message, group wins over room, then the explicit target user, then the sender.
            if (messageItem.group != null) {
                targetGroup = messageItem.group;
                key = AppUtils.getGroupChatId(messageItem.group);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (messageItem.room != null) {
                targetRoom = messageItem.room;
                key = AppUtils.getRoomChatId(messageItem.room);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (messageItem.userModelTarget != null) {
                targetUser = messageItem.userModelTarget;
                key = AppUtils.getDirectChatId(messageItem.userModelTarget, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (messageItem.user != null) {
                targetUser = messageItem.getUser();
                key = AppUtils.getDirectChatId(messageItem.getUser(), UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                // When the sender's created is 0 or less, the computed direct key is discarded and
                // the message's roomID is used instead.
                if (targetUser.created <= 0)
                    key = messageItem.roomID;
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            }
        } else if (userGroupRoomItem != null) {
            // Types 1, 2 and 3 select user, group and room; any other type leaves the chat user
            // null.
            if (userGroupRoomItem.type == 1) {
                targetUser = userGroupRoomItem.parseUserModel();
                key = AppUtils.getDirectChatId(targetUser, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (userGroupRoomItem.type == 2) {
                targetGroup = userGroupRoomItem.parseGroupModel();
                key = AppUtils.getGroupChatId(targetGroup);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (userGroupRoomItem.type == 3) {
                targetRoom = userGroupRoomItem.parseRoomModel();
                key = AppUtils.getRoomChatId(targetRoom);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            }
        } else if (tempMessage != null) {
            // A temporary message keys on its own roomID in every case except an explicit target
            // user, which derives a direct key like the other sources; with no model at all, only
            // the chat user is set.
            if (tempMessage.group != null) {
                targetGroup = tempMessage.group;
                targetChatUser = UserSession.getInstance().buildChatUser(tempMessage.roomID);
            } else if (tempMessage.room != null) {
                targetRoom = tempMessage.room;
                targetChatUser = UserSession.getInstance().buildChatUser(tempMessage.roomID);
            } else if (tempMessage.userModelTarget != null) {
                targetUser = tempMessage.userModelTarget;
                key = AppUtils.getDirectChatId(tempMessage.userModelTarget, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (tempMessage.user != null) {
                targetUser = tempMessage.getUser();
                targetChatUser = UserSession.getInstance().buildChatUser(tempMessage.roomID);
            } else {
                targetChatUser = UserSession.getInstance().buildChatUser(tempMessage.roomID);
            }
        } else {
            // With no source object, the explicit arguments are checked user first, then room,
            // then group, and the targets already hold them.
            if (user != null) {
                key = AppUtils.getDirectChatId(user, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (room != null) {
                key = AppUtils.getRoomChatId(room);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            } else if (group != null) {
                key = AppUtils.getGroupChatId(group);
                targetChatUser = UserSession.getInstance().buildChatUser(key);
            }
        }

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("USER", targetChatUser);
        // Only one target extra is written, preferring user over group over room, which differs
        // from the order used for the key just above; the cast picks the Parcelable overload of
        // putExtra.
        if (targetUser != null) {
            intent.putExtra("TARGET_USER", (Parcelable) targetUser);
        } else if (targetGroup != null) {
            intent.putExtra("GROUP", targetGroup);
        } else if (targetRoom != null) {
            intent.putExtra("ROOM", targetRoom);
        }

        if (recentItem != null) {
            intent.putExtra("TARGET_RECENT", recentItem);
        }

        if (messageObject != null) {
            intent.putExtra("MESSAGE_MODEL", messageObject);
        }

        // Empty last-seen ids are dropped. MESSAGE_STRING below is kept even when empty because it
        // is only checked for null, and FROM_PUSH is always written.
        if (!TextUtils.isEmpty(lastSeenMessageID)) {
            intent.putExtra("LAST_MESSAGE_ID", lastSeenMessageID);
        }


        intent.putExtra("FROM_PUSH", fromPush);


        if (messageString != null)
            intent.putExtra("MESSAGE_STRING", messageString);

        // NEW_TASK lets the intent be started from a non-Activity context, and CLEAR_TOP brings
        // back an existing ChatActivity in the task by finishing the activities above it.
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
