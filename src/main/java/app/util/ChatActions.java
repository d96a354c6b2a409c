/*
 * Wraps chat, favorite, follow, like, mute and pin actions as asynchronous Retrofit requests, and
 * reports the outcome to an optional ActionCallback from the response hooks. The toggle actions
 * check the UserSession singleton's sets of followed businesses, liked products or muted rooms to
 * choose between the add request and the remove request. They change that same set only after the
 * server reports success, so the session is the shared state that later calls read. Deleting chats
 * first asks for confirmation, removes the local records and only then tells the server. Leaving a
 * room removes the recent entry once the server agrees.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.post.JustMessageIdModel;
import com.beldetix.flom.chat.models.post.MuteAndBlockUserPostModel;
import com.beldetix.flom.chat.models.post.RoomIdModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.post_models.DeleteChatsPostModel;
import com.beldetix.flom.networking.post_models.MuteChatsPostModel;
import com.beldetix.flom.networking.post_models.PinChatsPostModel;

import retrofit2.Call;
import retrofit2.Response;
import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import database.DatabaseCallback;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import app.chat.DialogHelper;
import app.session.UserSession;
import com.beldetix.flom.extendables.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActions {
    
    /**
     * Sends the message id to the add-to-favorites endpoint. The callback may be null; if it is
     * set, it hears onSuccess or onFailure after the base class has handled the response.
     */
    public static void addFavorite(Context context, String messageId, ActionCallback callback) {
        JustMessageIdModel payload = new JustMessageIdModel(messageId);
        Call<JustBaseModel> apiCall = RetrofitServices.getRetrofitV1Service()
                                                         .addToFavorite(payload, RequestHeaders.getHeaders(context));
        apiCall.enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
    
    /**
     * Asks for confirmation before deleting one or more chats for the current user only. A null or
     * empty list returns at once, with no dialog and no callback. The prompt names the user for a
     * single private chat, the room for a single group chat, or gives the count when there are
     * several chats.
     */
    public static void deleteChats(Context context, List<RecentModel> recentModels, ActionCallback callback) {
        if (recentModels == null || recentModels.size() < 1) {
            return;
        }
        String message = null;
        if (recentModels.size() == 1) {
            // A model with no user is treated as a group chat, so its room must be set on this
            // path.
            if (recentModels.get(0).user != null) {
                message = String.format(context.getString(R.string.delete_private_chat_prompt),
                                        recentModels.get(0).user.name);
            } else {
                message = String.format(context.getString(R.string.delete_group_chat_prompt), recentModels.get(0).room.name);
            }
        } else {
            // Locale.US fixes how the count is formatted, so the digits do not follow the device
            // locale.
            message = String.format(Locale.US, context.getString(R.string.delete_multiple_chats_prompt), recentModels.size());
        }
        // The positive button removes local data before the server request is even sent, so the
        // local deletion neither waits for nor depends on the server outcome.
        DialogHelper.showStringDialogCore(context, -1, message, R.string.delete, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, DialogAction dialogAction) {
                StringBuilder stb = new StringBuilder();
                 // For each chat, the key is added to the request list and used to drop its stored
                 // messages. Its recent entry is deleted, and the deletion time is recorded under
                 // its room id.
                 for (RecentModel recentModel : recentModels) {
                     stb.append(getChatKey(recentModel)).append(",");
                     MessageRecord.deleteMessage(getChatKey(recentModel), null);
                     RecentEntity.deleteRecent(recentModel, null);
                     recordDeletedConversation(recentModel.getRoomId());
                 }
                 // Drops the trailing comma, so keys "a" and "b" build "a,b," and become "a,b".
                 // Math.max keeps an empty builder from giving a negative end index.
                 String updatedChatIds = stb.substring(0, Math.max(0, stb.length() - 1));
                Call<JustBaseModel> deleteRequest =
                        RetrofitServices.getRetrofitV1Service().deleteChatsForMe(new DeleteChatsPostModel(updatedChatIds),
                                                                                 RequestHeaders.getHeaders(context));
                deleteRequest.enqueue(new BaseResponseCallback<JustBaseModel>(null, false, false) {
                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
                // The dialog closes right after the request is queued and does not wait for the
                // server reply.
                dialog.dismiss();
            }
        }, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                // Cancelling is reported as a failure, so a caller waiting on the callback still
                // gets an answer.
                if (callback != null) {
                    callback.onFailure();
                }
                dialog.dismiss();
            }
        }, -1, null, true);
    }
    
    // Stores the deletion time of the conversation, keyed by its id, in the preferences JSON.
    private static void recordDeletedConversation(String chatId) {
        // The current time in milliseconds since the epoch, stored in the JSON as a double.
        double time = System.currentTimeMillis();
        
        // Chats with no room id are not recorded.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        
        JSONObject jsonObject;
        // The whole map is read back and rewritten, so deleting the same chat again overwrites the
        // earlier time instead of adding a second entry.
        String deletedConversationJSON = FlomApplication.getPreferences().getString("deletedConversationJSON");
        try {
            // Stored text that does not parse as a JSON object is replaced by a fresh, empty map,
            // and its old contents are lost.
            jsonObject = new JSONObject(deletedConversationJSON);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        
        
        try {
            // JSONObject.put with a double fails only on NaN or infinity, and a clock reading is
            // neither.
            jsonObject.put(chatId, time);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        
        if (jsonObject.length() > 0) {
            String json = jsonObject.toString();
            FlomApplication.getPreferences().putString("deletedConversationJSON", json);
        }
    }
    
    /**
     * Starts a follow toggle without the progress indicator. It unfollows when the business is
     * already in the followed set.
     */
    public static void follow(Context context, String businessId, ActionCallback callback) {
        toggleFollow(context, businessId, false, callback);
    }
    
    /**
     * Picks the add-follow or remove-follow request depending on whether UserSession already lists
     * the business. It flips that membership only after success and then broadcasts the new state
     * within the app.
     */
    public static void toggleFollow(Context context, String businessId, boolean shouldShowProgress,
                                     ActionCallback callback) {
        if (shouldShowProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress();
        }
        // Creating a Retrofit Call sends nothing. This add request is simply replaced below when
        // the business is already followed, and only the call that gets enqueued is executed.
        Call<JustBaseModel> apiCall = RetrofitServices.getRetrofitV1Service()
                                                         .addFollow(businessId, RequestHeaders.getHeaders(context));
        
        boolean unfollow = UserSession.getInstance().followedBusinessIds.contains(businessId);
        
        apiCall = unfollow ?
                  RetrofitServices.getRetrofitV1Service().removeFollow(businessId, RequestHeaders.getHeaders(context)) :
                  apiCall;

        apiCall.enqueue(new BaseResponseCallback<JustBaseModel>(context, false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (shouldShowProgress && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideProgress();
                }
                // Membership is read again when the response arrives instead of reusing the
                // earlier flag, so the set is flipped from its current state. For example, an id
                // already in the set is removed, and the broadcast carries unsubscribe=true.
                boolean unfollow = false;
                if (UserSession.getInstance().followedBusinessIds.contains(businessId)) {
                    UserSession.getInstance().followedBusinessIds.remove(businessId);
                    unfollow = true;
                } else {
                    UserSession.getInstance().followedBusinessIds.add(businessId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                // Receivers of FOLLOW_OWNER_RECEIVER get the business id under OWNER_ID and the
                // direction under unsubscribe. The broadcast goes out after the callback has run.
                LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("FOLLOW_OWNER_RECEIVER")
                                                            .putExtra("OWNER_ID", businessId)
                                                            .putExtra("unsubscribe", unfollow));
            }
        });
    }
    
    /**
     * Returns chatId only for a private chat (type 1) whose user is set, or a room chat (type 3)
     * whose room is set. Every other combination gives an empty string, never null.
     */
    public static String getChatKey(RecentModel recentModel) {
        if (recentModel.chatType == 1 && recentModel.user != null) {
            return recentModel.chatId;
        } else if (recentModel.chatType == 3 && recentModel.room != null) {
            return recentModel.chatId;
        } else {
            return "";
        }
    }
    
    /**
     * Asks the server to remove the user from the room by its _id. Only the success hook is
     * overridden, so the callback hears onSuccess once the local recent entry is deleted, and
     * onFailure is not called from here.
     */
    public static void leaveRoom(Context context, RoomModel room, RecentModel recentModel, ActionCallback callback) {
        RoomIdModel roomIdModel = new RoomIdModel(room._id);
        RetrofitServices.getRetrofitV1Service().leaveRoom(roomIdModel, RequestHeaders.getHeaders(context))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(context, false, false) {
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                // Without a recent model, the entry is found through the chat id
                                // that AppUtils derives from the room.
                                if (recentModel != null) {
                                    RecentEntity.deleteRecent(recentModel, new DatabaseCallback() {
                                        @Override
                                        public void onDatabaseFinished() {
                                            // Runs from the database completion, so callers see
                                            // success only after the local delete has finished.
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }
                                    });
                                } else {
                                    RecentEntity.deleteRecentById(AppUtils.getRoomChatId(room), new DatabaseCallback() {
                                        @Override
                                        public void onDatabaseFinished() {
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }
                                    });
                                }
                            }
                        });
    }
    
    /**
     * Starts a like toggle without the progress indicator, so a product that is already liked gets
     * unliked.
     */
    public static void like(Context context, String productId, ActionCallback callback) {
        toggleLike(context, productId, false, callback);
    }
    
    /**
     * Follows the same pattern as toggleFollow, using the liked-product set and the add-like or
     * remove-like request.
     */
    public static void toggleLike(Context context, String productId, boolean shouldShowProgress,
                                   ActionCallback callback) {
        if (shouldShowProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress();
        }
        Call<JustBaseModel> apiCall = RetrofitServices.getRetrofitV1Service()
                                                         .addLike(productId, RequestHeaders.getHeaders(context));
        boolean unlike = UserSession.getInstance().likedProductIds.contains(productId);
        apiCall = unlike ?
                  RetrofitServices.getRetrofitV1Service().removeLike(productId, RequestHeaders.getHeaders(context)) :
                  apiCall;
        apiCall.enqueue(new BaseResponseCallback<JustBaseModel>(context, false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideProgress();
                }
                // Flips the product's membership in the session set as it stands when the response
                // arrives.
                if (UserSession.getInstance().likedProductIds.contains(productId)) {
                    UserSession.getInstance().likedProductIds.remove(productId);
                } else {
                    UserSession.getInstance().likedProductIds.add(productId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                // The broadcast carries only the product id, so receivers must check the session
                // set to learn whether the product is now liked.
                LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("LIKE_PRODUCT_RECEIVER")
                                                            .putExtra("PRODUCT_ID", productId));
            }
        });
    }
    
    /**
     * Toggles mute for one room id. The action is "unmute" when the id is already in mutedRoomIds
     * and "mute" otherwise, and the duration is sent in both cases.
     */
    public static void muteUser(Context context, String roomId, int muteDuration, ActionCallback callback) {
        boolean isMuted = UserSession.getInstance().mutedRoomIds.contains(roomId);
        String action = isMuted ? "unmute" : "mute";
        MuteAndBlockUserPostModel muteAndBlockUserPostModel = new MuteAndBlockUserPostModel(action, roomId, muteDuration);
     
        RetrofitServices.getRetrofitV1Service()
                        .muteUser(muteAndBlockUserPostModel, RequestHeaders.getHeaders(context))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(context, false, true) {
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                // Updates the set from the action chosen when the request was
                                // built, not from a fresh lookup.
                                if (action.equals("unmute")) {
                                    UserSession.getInstance().mutedRoomIds.remove(roomId);
                                } else {
                                    UserSession.getInstance().mutedRoomIds.add(roomId);
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
    
                            @Override
                            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
    }
    
    /**
     * Mutes or unmutes several chats in one request with an all-or-nothing rule: they are all
     * unmuted only when every one is already muted, and otherwise all are muted. For example, if
     * two of three chats are muted, the action is "mute" and all three end up muted.
     */
    public static void muteChats(Context context, List<RecentModel> recentItems, ActionCallback callback) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean allArchieved = true;
        for (RecentModel recentModel : recentItems) {
            // Mute state is looked up by the user's _id for private chats and by the room's _id
            // otherwise, so each model needs either a user or a room.
            boolean muted = recentModel.user != null ? UserSession.getInstance().mutedRoomIds.contains(recentModel.user._id)
                                                        : UserSession.getInstance().mutedRoomIds
                                                                  .contains(recentModel.room._id);
            if (!muted) {
                allArchieved = false;
            }
            // The ids sent to the server come from AppUtils.getRecentId, while the session set is
            // keyed by the user or room _id used above.
            stringBuilder.append(AppUtils.getRecentId(recentModel)).append(",");
        }
        // An empty list leaves the flag true, so the request sends "unmute" with an empty id
        // string.
        String action = (allArchieved) ? "unmute" : "mute";
        // Strips the trailing comma, as deleteChats does.
        String roomIds = stringBuilder.length() == 0 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);
        
        boolean unarchive = allArchieved;
        RetrofitServices.getRetrofitV1Service().muteChats(new MuteChatsPostModel(action, roomIds)
                , RequestHeaders.getHeaders(context))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(context, false, false) {
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                for (RecentModel recentModel : recentItems) {
                                    
                                    String recentId = recentModel.user != null ? recentModel.user._id :
                                                      recentModel.room._id;
                                    if (unarchive) {
                                        UserSession.getInstance().mutedRoomIds.remove(recentId);
                                    } else {
                                        // The contains check keeps an id that was already muted
                                        // from being added a second time.
                                        if (!UserSession.getInstance().mutedRoomIds.contains(recentId)) {
                                            UserSession.getInstance().mutedRoomIds.add(recentId);
                                        }
                                    }
                                    
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
    
                            @Override
                            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
    }
    
    /**
     * Runs through pinChats with a one-item list, so a chat already pinned gets unpinned.
     */
    public static void pinChat(Context context, RecentModel recentModel, ActionCallback callback) {
        List<RecentModel> recentItems = new ArrayList<>();
        recentItems.add(recentModel);
        pinChats(context, recentItems, callback);
    }
    
    /**
     * Same all-or-nothing rule as muteChats, decided by each model's pinned flag. An empty list
     * sends 0 with an empty id string.
     */
    public static void pinChats(Context context, List<RecentModel> recentItems, ActionCallback callback) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean allArchieved = true;
        for (RecentModel recentModel : recentItems) {
            if (!recentModel.pinned) {
                allArchieved = false;
            }
            stringBuilder.append(AppUtils.getRecentId(recentModel)).append(",");
        }
        String roomIds = stringBuilder.length() == 0 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);
        
        boolean unarchive = allArchieved;
        // 0 unpins when every chat is already pinned, 1 pins otherwise
        RetrofitServices.getRetrofitV1Service().pinChats(new PinChatsPostModel(unarchive ? 0 : 1, roomIds)
                , RequestHeaders.getHeaders(context))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(context, false, false) {
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                // Sets every model's pinned flag in place, so the caller's list
                                // shows the new state without reloading. For example, pinning a
                                // mixed list of three sets all three to true.
                                for (RecentModel recentItem : recentItems) {
                                    recentItem.pinned = !unarchive;
                      
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
    
                            @Override
                            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
    }
    
    /**
     * Does the same as addFavorite against the remove-from-favorites endpoint, and reports to the
     * callback the same way.
     */
    public static void removeFavorite(Context context, String messageId, ActionCallback callback) {
        JustMessageIdModel justMessageIdModel = new JustMessageIdModel(messageId);
        RetrofitServices.getRetrofitV1Service().removeFromFavorites(justMessageIdModel, RequestHeaders.getHeaders(context))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true) {
                  
                            @Override
                            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
    
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
    }
    
    /**
     * Callers must implement onSuccess. onFailure does nothing unless overridden, so a caller that
     * ignores failures needs only one method.
     */
    public abstract static class ActionCallback {
        public abstract void onSuccess();

        public void onFailure() {}
    }
}
