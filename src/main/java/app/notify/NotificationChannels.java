package app.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.notifications.firebase.NotificationChannelConfiguration;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;

import app.util.AppUtils;

import static android.content.Context.NOTIFICATION_SERVICE;

/**
 * Creates, looks up and deletes the app's notification channels and hands out their ids. Every id
 * is a fixed string, or a fixed prefix plus a timestamp.
 */
public class NotificationChannels {

    /**
     * Check if a channel exists.
     *
     * @param channelId id of the channel to check
     * @return true if channel exists
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isChannelPresent(Context context, String channelId) {
        // Returns false both when no channel has this id and when the notification service is
        // unavailable.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null && mNotificationManager.getNotificationChannel(channelId) != null) {
            return true;
        }
        return false;
    }


    /**
     * Create the default notification channel.
     *
     * @param context   application context
     * @param channelId id of the channel
     * @param channelName display name of the channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createDefaultChannel(Context context, String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // The second argument is the channel's user-visible name. IMPORTANCE_HIGH lets these
        // notifications make sound and pop up.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);

        Uri defaultRingtone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + FlomApplication.getAppContext().getPackageName() + "/" + R.raw.andes);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        notificationChannel.setSound(defaultRingtone, audioAttributes);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);
        // Once a channel exists, Android ignores later changes to its sound, lights, vibration and
        // importance made through this call. New settings therefore need a new channel id.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Create a silent notification channel without lights, vibration and sound.
     *
     * @param context   application context
     * @param channelId id of the channel
     * @param channelName display name of the channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createSilentChannel(Context context, String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

        // Configure the notification channel.
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);

        // A null sound turns the channel silent. IMPORTANCE_LOW also keeps notifications from
        // making sound.
        notificationChannel.setSound(null, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Creates a notification channel from the given configuration and stores its id
     * as the message channel id.
     *
     * @param context   application context
     * @param channelId id of the channel
     * @param title     display title of the channel
     * @param config    channel configuration
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createConfiguredChannel(Context context, String channelId, String title, NotificationChannelConfiguration config) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);

        // With no tone, the channel keeps the platform's default notification sound rather than
        // going silent.
        if (config.tone != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            notificationChannel.setSound(Uri.parse(config.tone), audioAttributes);
        }

        // 0 means no light. Any other value is used as the light colour.
        if (config.light == 0) {
            notificationChannel.enableLights(false);
        } else {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(config.light);
        }

        // 0 means no vibration. Any other value is turned into a pattern by
        // NotificationConfiguration.
        if (config.vibrate == 0) {
            notificationChannel.enableVibration(false);
        } else {
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(NotificationConfiguration.getVibrationPattern(config.vibrate));
        }

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);

        // Saved only after the channel was actually created, so getMessageChannelId returns this
        // id from now on.
        FlomApplication.getPreferences().setString("MESSAGE_NOTIFICATION_CHANNEL_ID", channelId);
    }

    /**
     * Delete an existing channel
     *
     * @param context   application context
     * @param channelId id of the channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void deleteChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        notificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * Create the call-notification channel or return the existing one.
     * Return the default channel-id for android-versions below Android O.
     *
     * @param context application context
     * @return id of the channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String getCallChannelId(Context context) {

        // Channel calls are made only when this check passes. Otherwise the fixed id is returned
        // and nothing is created.
        if (AppUtils.isSdkAbove(Build.VERSION_CODES.N_MR1)) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            if (mNotificationManager != null && mNotificationManager.getNotificationChannel("com.beldetix.flom.messenger.CALL") != null) {
                return mNotificationManager.getNotificationChannel("com.beldetix.flom.messenger.CALL").getId();
            } else {
                // Create a notification-channel
                NotificationChannel mChannel = new NotificationChannel("com.beldetix.flom.messenger.CALL", "Call notifications", NotificationManager.IMPORTANCE_HIGH);
                // Unlike the other channels, which are VISIBILITY_PRIVATE, call notifications show
                // their full content on the lock screen.
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                // Create the channel
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // Both branches lead to the same fixed id.
        return "com.beldetix.flom.messenger.CALL";
    }

    /**
     * Get the channel-id of the channel used for message notifications
     *
     * @return channel-id
     */
    public static String getMessageChannelId() {
        // The stored id is written by createConfiguredChannel. Until then the fixed default id is
        // used.
        if (FlomApplication.getPreferences().hasKey("MESSAGE_NOTIFICATION_CHANNEL_ID")) {
            return FlomApplication.getPreferences().getString("MESSAGE_NOTIFICATION_CHANNEL_ID");
        } else {
            return "com.beldetix.flom.messenger.MESSAGES";
        }
    }

    /**
     * Get the channel-id of the channel used for group-call notifications.
     * The group-call-channel is independent from the message-channel.
     *
     * @return channel-id
     */
    public static String getGroupCallChannelId() {
        // This is a fixed id with its own prefix, so replacing the message channel never touches
        // it.
        return "groupcall.com.beldetix.flom.messenger.MESSAGES";
    }

    /**
     * Returns a silent notification channel id.
     *
     * @return channel-id
     */
    public static String getSilentChannelId() {
        return "silent.com.beldetix.flom.messenger.MESSAGES";
    }

    /**
     * Return an unique channel-id by adding a timestamp
     *
     * @return channel-id
     */
    public static String createMessageChannelId() {
        // For example, a clock value of 1000 gives "com.beldetix.flom.messenger.MESSAGES1000". Two
        // calls in the same millisecond return the same id.
        return "com.beldetix.flom.messenger.MESSAGES" + System.currentTimeMillis();
    }

    /**
     * Replace an existing channel.
     * An existing channel with the given id is deleted, then a new channel
     * with a unique id is created.
     *
     * @param context   application context
     * @param channelId id of the channel
     * @param title     channel-title
     * @param config    new channel configuration
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void replaceChannel(Context context, String channelId, String title, NotificationChannelConfiguration config) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // A new id is needed because Android restores a deleted channel, with its old settings, if
        // a channel with the same id is created again.
        String uniqueChannelId = createMessageChannelId();
        if (notificationManager == null)
            return;

        // The old channel is deleted only if it exists. Either way the new channel is created
        // under the fresh id, which then becomes the stored message channel id.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            // delete the old channel before creating the new one
            notificationManager.deleteNotificationChannel(channelId);
            createConfiguredChannel(context, uniqueChannelId, title, config);
        } else {
            createConfiguredChannel(context, uniqueChannelId, title, config);
        }
    }
}
