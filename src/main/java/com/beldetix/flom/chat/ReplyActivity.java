/*
 * Quick-reply screen that takes the sender name, avatar url, message text or image, room id and
 * push payload from intent extras. It cancels the notification tagged with the room id and shows
 * the incoming message next to a reply field. Send encrypts the text, posts it and finishes at
 * once; a failed post raises a "failed" notification that reopens HomeActivity with the push
 * payload and the text. The right button opens HomeActivity directly with the same extras, and the
 * left button just closes the screen.
 */
package com.beldetix.flom.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.NotificationModel;
import com.beldetix.flom.chat.models.post.SendMessageModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import notifications.NotificationHelper;
import app.crypto.TextCipher;
import app.util.AppUtils;
import app.util.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

public class ReplyActivity extends BaseActivity {
    ImageView       avatar;
    ProgressBar     avatarProgress;
    TextView        nameView;
    TextView        messageView;
    RoundedImageView        avatarImage;
    ProgressBar     imageProgress;
    TextView        sendButton;
    EditText        messageInput;
    Button          leftButton;
    Button          rightButton;
    /**
     * Text of the reply being sent; it is forwarded to HomeActivity by the right button and by the
     * failure notification.
     */
    private String  messageString;
    private String  roomId;
    private NotificationModel notificationModel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        nameView = findViewById(R.id.nameOfUser);
        avatar = findViewById(R.id.avatar);
        avatarProgress = (ProgressBar) findViewById(R.id.avatarProgressBar);
        messageView = findViewById(R.id.message);
        avatarImage = (RoundedImageView) findViewById(R.id.image);
        imageProgress = (ProgressBar) findViewById(R.id.imageProgressBar);
        sendButton = findViewById(R.id.send_button);
        messageInput = (EditText) findViewById(R.id.etMessage);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);

        // Older platforms get an explicit input background that matches the dark or light theme.
        if (AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
            if (AppUtils.isDarkTheme()) {
                messageInput.setBackgroundResource(R.drawable.edittext_chat_background_selected_border_corners_dark);
            } else {
                messageInput.setBackgroundResource(R.drawable.edittext_chat_background_selected_border_corners);

            }
        }

        final String avatarUrl = getIntent().getStringExtra("USER_IMAGE_URL");
        final String name = getIntent().getStringExtra("USER_NAME");
        final String message = getIntent().getStringExtra("MESSAGE_STRING");
        final String image = getIntent().getStringExtra("IMAGE");
        roomId = getIntent().getStringExtra("ROOM_ID");
        // Push payload, kept only to be passed on unchanged to HomeActivity.
        notificationModel = (NotificationModel) getIntent().getSerializableExtra("PUSH_DATA");

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(roomId, 99);

        ImageLoader.loadUrlWithPlaceholder(avatarUrl, avatar, true, avatarProgress, null, R.drawable.ic_avatar_placeholder);

        if (name != null) {
            nameView.setText(name);
        }
        // A non-empty IMAGE extra takes precedence: the text view is hidden and the image loads
        // with its own progress bar; otherwise the text is shown when present.
        if (TextUtils.isEmpty(image)) {
            if (message != null) {
                messageView.setText(message);
            }
        } else {
            avatarImage.setCornerRadius(10);
            messageView.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            imageProgress.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithProgress(image, avatarImage, true, imageProgress);

        }

        sendButton.setOnClickListener(v -> {
            // An empty reply is ignored and the screen stays open.
            if (messageInput.getText().toString().length() == 0) {
                return;
            }
            // The activity finishes right after the request is queued, without waiting for the
            // server; success shows nothing further, and failure is reported only as a
            // notification.
            sendMessage();
            finish();
        });

        rightButton.setOnClickListener(v -> {
            // Opens the main screen with the push data; CLEAR_TOP removes activities above an
            // existing HomeActivity instance.
            final Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PUSH_DATA", notificationModel);
            // messageString is assigned only in sendMessage, so it is null until a send has
            // started.
            intent.putExtra("MESSAGE_STRING", messageString);
            startActivity(intent);
            finish();
        });
        leftButton.setOnClickListener(v -> {
            finish();
        });
    }

    private void sendMessage() {
        messageString = messageInput.getText().toString();
        // The text is encrypted with TextCipher before it goes into the request; the other
        // constructor arguments are passed as given.
        final SendMessageModel sendMessageModel = new SendMessageModel(roomId, TextCipher.getInstance().encrypt(messageString), 1, "");
        // Headers are built from the application context rather than from this activity.
        final Call<GetMessageModel> call = RetrofitServices.getRetrofitV1Service().sendMessage(sendMessageModel, RequestHeaders.getHeaders(FlomApplication.getAppContext()));
        call.enqueue(new BaseResponseCallback<GetMessageModel>(getActivity(), true, true) {

            @Override
            public void onCustomFailed(final Call<GetMessageModel> call, final Response<GetMessageModel> response) {
                super.onCustomFailed(call, response);
                ReplyActivity.this.showFailedNotification();
            }

            @Override
            public void onCustomSuccess(final Call<GetMessageModel> call, final Response<GetMessageModel> response) {
                super.onCustomSuccess(call, response);
            }
        });
    }

    private void showFailedNotification() {
        final Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PUSH_DATA", notificationModel);
        intent.putExtra("MESSAGE_STRING", messageString);
        // A random request code keeps this PendingIntent distinct from earlier ones, so each
        // failure notification carries its own extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), NotificationHelper.randomInt(0, 9999999), intent, NotificationHelper.getPendingIntentFlags());
        final Notification.Builder builder = new Notification.Builder(getActivity());
        builder.setContentTitle(getString(R.string.failed));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        if (AppUtils.isSdkAbove(Build.VERSION_CODES.KITKAT)) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else {
            builder.setDefaults(515);
        }
        // The "%%" marker in the string resource is replaced with the text that failed to send.
        builder.setContentText(getString(R.string.send_message_notification_failed).replace("%%", messageString));
        builder.setCategory(Notification.CATEGORY_ERROR);
        builder.setPriority(Notification.PRIORITY_HIGH);
        final Notification notification = builder.build();
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 98 means a later failure replaces the earlier failure notification rather
        // than adding another one.
        manager.notify(98, notification);

    }
}
