/*
 * Sends block and mute requests, including their undo actions. Only after BaseResponseCallback
 * reports success does it update UserSession's blockedUserIds or mutedRoomIds and tell the caller.
 * Each override calls super first, so the base class handling runs before the caller's callback.
 * Both failure paths end in the same onFailed, so a caller cannot tell a rejected request from a
 * transport failure.
 */
package app.blocking;

import android.content.Context;

import com.beldetix.flom.chat.models.post.MuteAndBlockUserPostModel;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.JustBaseModel;

import retrofit2.Call;
import retrofit2.Response;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.session.UserSession;

public class UserBlockHelper {

    public interface BlockCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Only the exact, case-sensitive action "unblock" removes userId from the session; any other
     * action adds it, and the action is also sent in the request body.
     */
    public static void block(final String action, final String userId, final Context context, final BlockCallback callback) {

        // Block requests pass -1 in the position where mute passes its duration.
        final MuteAndBlockUserPostModel postModel = new MuteAndBlockUserPostModel(action, userId, -1);
        RetrofitService retrofitService = RetrofitServices.getRetrofitV1Service();
        retrofitService.blockUser(postModel, RequestHeaders.getHeaders(context)).enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true) {

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (action.equals("unblock")) {
                    // Local state changes only here, so a failed request leaves blockedUserIds as
                    // it was.
                    UserSession.getInstance().blockedUserIds.remove(userId);
                } else {
                    UserSession.getInstance().blockedUserIds.add(userId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<JustBaseModel> call, Throwable t) {
                // onFailure is Retrofit's callback for a call that produced no response, such as a
                // network error.
                super.onFailure(call, t);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Only the exact action "unmute" removes userId from mutedRoomIds; any other action adds it,
     * and duration goes into the request body unchanged.
     */
    public static void mute(final String action, final String userId, int duration, final Context context, final BlockCallback callback) {

        final MuteAndBlockUserPostModel postModel = new MuteAndBlockUserPostModel(action, userId, duration);
        RetrofitService retrofitService = RetrofitServices.getRetrofitV1Service();
        retrofitService.muteUser(postModel, RequestHeaders.getHeaders(context)).enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true) {

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (action.equals("unmute")) {
                    // The user id is stored in mutedRoomIds, the same collection that unmute
                    // removes it from.
                    UserSession.getInstance().mutedRoomIds.remove(userId);
                } else {
                    UserSession.getInstance().mutedRoomIds.add(userId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<JustBaseModel> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

}
