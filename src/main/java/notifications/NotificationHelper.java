/*
 * Builds and posts Android notifications through a fluent Builder. Builder setters only record
 * values in fields, and build or show passes them all to buildNotification. buildNotification
 * applies defaults, creates a channel on Android O and later, picks one expanded style, adds
 * actions, sound, vibration and lights, and returns the notification. showNotification posts that
 * result through NotificationManager, keyed by tag and id. PendingTarget holds the intent, request
 * code and flags until buildNotification turns them into PendingIntents.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Random;

public class NotificationHelper
{
    /**
     * Holds the inputs for a PendingIntent so it is created only when the notification is built,
     * with the context passed in then.
     */
    private static class PendingTarget
    {
        public Intent intent;
        public int requestCode;
        public int flags;
    }

    private static class ActionEntry
    {
        public String title;
        public int icon;
        public PendingTarget target;
    }

    /**
     * Colour and on/off durations, passed unchanged to NotificationCompat.Builder.setLights.
     */
    private static class LightConfig
    {
        public int onColor;
        public int onDuration;
        public int offDuration;
    }

    public enum Priority
    {
        LOW_PRIORITY,
        MEDIUM_PRIORITY,
        HIGH_PRIORITY,
    }

    /**
     * Null channel id and name and a when of -1 act as "unset" and get defaults. Of the bitmaps,
     * largeIcon selects the big-picture style and bigPicture becomes the collapsed large icon. The
     * tag and notificationId parameters are not read here, only by showNotification.
     */
    private static Notification buildNotification(
            String title,
            String text,
            boolean ongoing,
            boolean autoCancel,
            String tag,
            PendingTarget contentIntent,
            String channelName,
            String channelId,
            PendingTarget deleteIntent,
            int notificationId,
            Bitmap largeIcon,
            ArrayList<CharSequence> lines,
            int smallIcon,
            int flags,
            ArrayList<ActionEntry> actions,
            Uri sound,
            long[] vibarationPattern,
            LightConfig lights,
            Priority priority,
            Bitmap bigPicture,
            String category,
            long when,
            Context context)
    {
        if (channelId == null)
            channelId = "DisplayNotificationManger_DEFAULT_ID";
        if (channelName == null)
            channelName = "Default";
        if (when == -1)
            when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(title);
        builder.setWhen(when);
        builder.setOngoing(ongoing);
        builder.setAutoCancel(autoCancel);
        builder.setSmallIcon(smallIcon);

        if (contentIntent != null)
            builder.setContentIntent(PendingIntent.getActivity(context, contentIntent.requestCode, contentIntent.intent, contentIntent.flags));

        if (deleteIntent != null)
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, deleteIntent.requestCode, deleteIntent.intent, deleteIntent.flags));

        // On O and later, sound, vibration and importance belong to the channel. The channel is
        // created here on every build with values derived from this call's priority, sound and
        // pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, getChannelImportance(priority));

            if (sound != null)
                notificationChannel.setSound(sound, new AudioAttributes.Builder().setUsage(8).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            if (vibarationPattern != null)
                notificationChannel.setVibrationPattern(vibarationPattern);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Channel id is set here only on O and later, although it was already passed to the
        // builder's constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        builder.setChannelId(channelId);

        builder.setDefaults(515);
        builder.setContentText(text);

        // Exactly one style is applied. A non-null largeIcon takes precedence, otherwise a
        // non-null lines list gives an inbox layout, otherwise the text is shown expanded in full.
        if (largeIcon != null)
        {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setSummaryText(text);
            style.setBigContentTitle(title);
            style.bigPicture(largeIcon);
            builder.setStyle(style);
        }

        else if (lines != null)
        {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(title);
            for (CharSequence line : lines)
                style.addLine(line);
            builder.setStyle(style);
        }

        else
        {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(text);
            builder.setStyle(style);
        }

        builder.setCategory(category);
        // The same Priority is mapped twice: to channel importance above for O and later, and to
        // the pre-O notification priority here.
        builder.setPriority(getChannelPriority(priority));

        if (actions != null)
        {
            // Each action gets its own PendingIntent from its stored request code. PendingIntents
            // with equal intents and request codes are shared by the system, so actions that
            // should act separately need distinct codes.
            for (ActionEntry entry : actions)
            {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, entry.target.requestCode, entry.target.intent, entry.target.flags);
                builder.addAction(entry.icon, entry.title, pendingIntent);
            }
        }

        if (sound != null)
        {
            // Any exception from setSound is swallowed, so the notification is still built, just
            // without a builder-level sound.
            try
            {
                builder.setSound(sound);
            }

            catch (Exception ignore)
            {

            }
        }

        if (vibarationPattern != null)
            builder.setVibrate(vibarationPattern);

        if (lights != null)
            builder.setLights(lights.onColor, lights.onDuration, lights.offDuration);

        if (bigPicture != null)
            builder.setLargeIcon(bigPicture);

        Notification notification = builder.build();

        // A flags value of -1 means none, and any other value is ORed onto the built
        // notification's flags after build.
        if (flags != -1)
            notification.flags |= flags;

        return notification;
    }

    /**
     * A null or HIGH priority falls through to the last return and yields high importance, and the
     * same holds in getChannelPriority.
     */
    private static int getChannelImportance(Priority priority)
    {
        if (priority == Priority.LOW_PRIORITY)
            return NotificationManager.IMPORTANCE_LOW;
        if (priority == Priority.MEDIUM_PRIORITY)
            return NotificationManager.IMPORTANCE_DEFAULT;
        return NotificationManager.IMPORTANCE_HIGH;
    }

    private static int getChannelPriority(Priority priority)
    {
        if (priority == Priority.LOW_PRIORITY)
            return Notification.PRIORITY_LOW;
        if (priority == Priority.MEDIUM_PRIORITY)
            return Notification.PRIORITY_DEFAULT;
        return Notification.PRIORITY_HIGH;
    }

    /**
     * Used by setContentIntent. Android S and later get an immutable PendingIntent, and older
     * versions get a one-shot one.
     */
    public static int getPendingIntentFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.FLAG_ONE_SHOT;
    }

    /**
     * Returns a value from min to max inclusive. For example, (0, 9999999) calls nextInt(10000000)
     * and adds 0. If max is below min or the range overflows int, the bound is not positive and
     * nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max)
    {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    private static void showNotification(
            String title,
            String text,
            boolean ongoing,
            boolean autoCancel,
            String tag,
            PendingTarget contentIntent,
            String channelName,
            String channelId,
            PendingTarget deleteIntent,
            int notificationId,
            Bitmap largeIcon,
            ArrayList<CharSequence> lines,
            int smallIcon,
            int flags,
            ArrayList<ActionEntry> actions,
            Uri sound,
            long[] vibarationPattern,
            LightConfig lights,
            Priority priority,
            Bitmap bigPicture,
            String category,
            long when,
            Context context)
    {
        Notification notification = buildNotification(title, text, ongoing, autoCancel, tag, contentIntent, channelName, channelId, deleteIntent, notificationId, largeIcon, lines, smallIcon, flags, actions, sound, vibarationPattern, lights, priority, bigPicture, category, when, context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is identified by tag plus id, or by id alone, and posting again
        // under the same key replaces it. With the default id 99, untagged notifications from
        // builders that never call setNotificationId replace one another.
        if (tag != null)
            notificationManager.notify(tag, notificationId, notification);
        else
            notificationManager.notify(notificationId, notification);
    }

    public static Builder builder(String title, String text, Context context)
    {
        return new Builder(title, text, context);
    }

    /**
     * Each setter only stores a value and returns this for chaining. Nothing is validated until
     * build or show. Defaults: id 99, high priority, category "promo", launcher icon, not
     * auto-cancelled.
     */
    public static class Builder
    {
        private String tag;
        private PendingTarget contentIntent;
        private String channelName;
        private String channelId;
        private PendingTarget deleteIntent;
        private Bitmap largeIcon;
        private final String title;
        private final String text;
        private int notificationId = 99;
        private ArrayList<CharSequence> lines;
        private boolean ongoing = false;
        private boolean autoCancel = false;
        private int smallIcon = R.mipmap.ic_launcher_round;
        private int flags = -1;
        private ArrayList<ActionEntry> actions;
        private Uri sound;
        private long[] vibrationPattern;
        private LightConfig lights;
        private final Context context;
        private Priority priority = Priority.HIGH_PRIORITY;
        private String category = "promo";
        private long when = -1;
        private Bitmap bigPicture;

        public Builder(String title, String text, Context context)
        {
            this.title = title;
            this.text = text;
            this.context = context;
        }

        /**
         * Actions accumulate in call order in a list created on first use, so adding the same
         * action twice shows it twice.
         */
        public Builder addAction(String title, int icon, Intent intent, int requestCode, int flags)
        {
            ActionEntry entry = new ActionEntry();
            entry.title = title;
            entry.icon = icon;
            entry.target = new PendingTarget();
            entry.target.intent = intent;
            entry.target.requestCode = requestCode;
            entry.target.flags = flags;
            if (this.actions == null)
                this.actions = new ArrayList<>();
            this.actions.add(entry);
            return this;
        }

        /**
         * The bigPicture field is passed into the largeIcon parameter and the largeIcon field into
         * bigPicture. So setLargeIcon ends up in the builder's setLargeIcon, and the bigPicture
         * field, when non-null, chooses the big-picture style.
         */
        public Notification build()
        {
            return buildNotification(this.title, this.text, this.ongoing, this.autoCancel, this.tag, this.contentIntent, this.channelName, this.channelId, this.deleteIntent, this.notificationId, this.bigPicture, this.lines, this.smallIcon, this.flags, this.actions, this.sound, this.vibrationPattern, this.lights, this.priority, this.largeIcon, this.category, this.when, this.context);
        }

        public Builder setOngoing(boolean ongoing)
        {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setChannel(String channelName, String channelId)
        {
            this.channelName = channelName;
            this.channelId = channelId;
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon)
        {
            this.largeIcon = largeIcon;
            return  this;
        }

        public Builder setLights(int onColor, int onDuration, int offDuration)
        {
            this.lights = new LightConfig();
            this.lights.onColor = onColor;
            this.lights.onDuration = onDuration;
            this.lights.offDuration = offDuration;
            return  this;
        }

        public Builder setNotificationId(int notificationId)
        {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel)
        {
            this.autoCancel = autoCancel;
            return  this;
        }

        public Builder setPriority(Priority priority)
        {
            this.priority = priority;
            return this;
        }

        /**
         * The request code is drawn at random from 0 to 9999999, so two content intents built this
         * way rarely collide into one shared PendingIntent. Use setContentIntentWithFlags when the
         * code or flags must be fixed.
         */
        public Builder setContentIntent(Intent intent)
        {
            this.contentIntent = new PendingTarget();
            this.contentIntent.intent = intent;
            this.contentIntent.flags = getPendingIntentFlags();
            this.contentIntent.requestCode = randomInt(0, 9999999);
            return  this;
        }

        public Builder setContentIntentWithFlags(Intent intent, int requestCode, int flags)
        {
            this.contentIntent = new PendingTarget();
            this.contentIntent.intent = intent;
            this.contentIntent.flags = flags;
            this.contentIntent.requestCode = requestCode;
            return  this;
        }

        public Builder setTag(String tag)
        {
            this.tag = tag;
            return this;
        }

        public Builder setSmallIcon(int smallIcon)
        {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setSound(Uri sound)
        {
            this.sound = sound;
            return this;
        }

        public Builder setVibrationPattern(long[] vibrationPattern)
        {
            this.vibrationPattern = vibrationPattern;
            return this;
        }

        /**
         * Unlike build, this posts the notification, using the tag and notification id stored on
         * this builder.
         */
        public void show()
        {
            // Same argument order as build, including the crosswise bitmaps.
            showNotification(this.title, this.text, this.ongoing, this.autoCancel, this.tag, this.contentIntent, this.channelName, this.channelId, this.deleteIntent, this.notificationId, this.bigPicture, this.lines, this.smallIcon, this.flags, this.actions, this.sound, this.vibrationPattern, this.lights, this.priority, this.largeIcon, this.category, this.when, this.context);
        }
    }
}
