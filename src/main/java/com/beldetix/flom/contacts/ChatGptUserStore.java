/*
 * Keeps the ChatGPT account's user record in memory and as JSON in app preferences, and uses it to
 * hide that account's chats in kids mode. storeChatGptUser picks the record out of a user list and
 * saves it. getChatGptUser returns the in-memory copy or restores it from the saved JSON. The
 * static helpers compare against it by _id or by direct-chat room id and strip matches from the
 * recents and message lists.
 */
package com.beldetix.flom.contacts;

import android.text.TextUtils;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import app.search.RecentItem;

import com.google.gson.Gson;

public class ChatGptUserStore {

    private static ChatGptUserStore sharedInstance;
    /**
     * Null until storeChatGptUser finds the account or getChatGptUser restores it from
     * preferences.
     */
    private UserModel chatGptUser;

    public static ChatGptUserStore getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ChatGptUserStore();
        }
        return sharedInstance;
    }

    public UserModel getChatGptUser() {
        if (chatGptUser != null) {
            return chatGptUser;
        }
        String chatGptUserStr = FlomApplication.getPreferences().getString("CHAT_GPT_LOCAL_STORED");
        if (TextUtils.isEmpty(chatGptUserStr)) {
            return chatGptUser;
        }
        UserModel chatGptFromLocal = new Gson().fromJson(chatGptUserStr, UserModel.class);
        // If parsing yields null, the cache stays null, so the next call tries the stored string
        // again.
        if (chatGptFromLocal != null) {
            chatGptUser = chatGptFromLocal;
        }
        return chatGptUser;
    }

    public static String getChatGptRoomId() {
        // Reads the field directly rather than through getChatGptUser, so this returns an empty
        // string until one of those two methods has cached the account.
        if (getInstance().chatGptUser != null) {
            return AppUtils.getDirectChatId(getInstance().chatGptUser, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getUserId());
        }
        return "";
    }

    public void storeChatGptUser(List<UserModel> allUsers) {
        for (UserModel user : allUsers) {
            // The ChatGPT account is recognised by this fixed phone number.
            if (user.phoneNumber.equals("+2340000000000")) {
                chatGptUser = user;
                try {
                    String chatGptUserParsed = new Gson().toJson(user);
                    FlomApplication.getPreferences().setString("CHAT_GPT_LOCAL_STORED", chatGptUserParsed);
                } catch (Exception ignored) {
                }
                // Stops at the first match; if nothing matches, the cached value is left as it
                // was.
                break;
            }
        }
    }

    public static boolean isChatGptUser(UserModel user) {
        if (ChatGptUserStore.getInstance().getChatGptUser() != null) {
            return ChatGptUserStore.getInstance().getChatGptUser()._id.equals(user._id);
        }
        return false;
    }

    public static void removeChatGptRecents(List<RecentModel> recentModelsFromLocal) {
        if (UserSession.getInstance().getCurrentUser().kidsMode) {
            for (RecentModel recentModel : recentModelsFromLocal) {
                if (recentModel.user != null) {
                    if (ChatGptUserStore.isChatGptUser(recentModel.user)) {
                        recentModelsFromLocal.remove(recentModel);
                        // Breaking right after the removal ends the for-each before its iterator
                        // advances again, which would throw ConcurrentModificationException; it
                        // also means at most one entry is removed.
                        break;
                    }
                }
            }
        }
    }

    public static void removeChatGptMessages(List<RecentItem> newRecentItems) {
        if (UserSession.getInstance().getCurrentUser().kidsMode) {
            // Matches are collected first and removed in one step, so the list is not changed
            // while it is iterated; every matching item is removed.
            List<RecentItem> messagesToRemove = new ArrayList<>();
            for (RecentItem recentItem : newRecentItems) {
                if (recentItem.message != null) {
                    if (recentItem.message.roomID.equals(ChatGptUserStore.getChatGptRoomId())) {
                        messagesToRemove.add(recentItem);
                    }

                }
            }
            newRecentItems.removeAll(messagesToRemove);
        }
    }
}
