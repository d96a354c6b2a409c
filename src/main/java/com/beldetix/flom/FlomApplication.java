/*
 * Holds process-wide state as statics: the application context, lazily created preferences, a
 * foreground flag and the running instance. onCreate must run before the static getters are used,
 * because it sets the instance and context that getPreferences and the lifecycle callbacks depend
 * on. It then starts Firebase and Fresco, registers itself for process lifecycle events, installs
 * the emoji categories and loads cached startup data. The ON_START and ON_STOP callbacks open or
 * close socket connections and broadcast the transition locally. logout wipes local user data and
 * restarts the app at number verification.
 */
package com.beldetix.flom;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.emoji2.AnimalEmojiProvider;
import app.emoji2.EmojiCatalog;
import app.emoji2.EmojiCatalog2;
import app.emoji2.EmojiTable;
import app.emoji2.AfricaEmojiSet;
import app.emoji2.FoodEmojiProvider;
import app.emoji2.FruitEmojiSet;
import app.emoji2.LandmarkEmojiSet;
import app.emoji2.EmojiCategorySet;
import app.emoji2.EmojiCategoryList;
import app.emoji2.MusicEmojiProvider;
import app.emoji2.WeddingEmojiProvider;

import app.session.StartupRepository;
import app.socket.SocketService;
import app.util.AppPreferences;
import app.util.DebugLog;
import app.chat.messaging.UndeliveredResender;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.database.DatabaseManager;
import com.beldetix.flom.notifications.NotificationService;
import com.beldetix.flom.onboarding.VerifyNumberActivityV2;
import com.beldetix.flom.payment.CartManager;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;

public class FlomApplication extends Application implements LifecycleObserver {

    /**
     * Set in onCreate and null before it, so static callers running earlier get null.
     */
    private static Context appContext;
    private static AppPreferences preferences;
    /**
     * True between a process ON_START and the next ON_STOP; false until the first start.
     */
    private static boolean isAppForeground;

    private static FlomApplication instance;
    private String lastRoomId;

    /** The running Application, set in onCreate. */
    public static FlomApplication getInstance() {
        return instance;
    }

    /** Remembers the room of the chat that was opened last. */
    public void setLastRoomId(String roomId) {
        this.lastRoomId = roomId;
    }

    public static Context getAppContext() {
        return FlomApplication.appContext;
    }

    /**
     * Builds the AppPreferences on first call from the stored application context, so it relies on
     * onCreate having set that context already; later calls reuse the same object.
     */
    public static AppPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AppPreferences(getAppContext());
        }
        return preferences;
    }

    public static boolean isAppForeground() {
        return isAppForeground;
    }

    /**
     * Only a stored APP_THEME of 2 counts as dark; every other value gives false.
     */
    public static boolean isDarkTheme() {
        return (getPreferences() != null && getPreferences().getInt("APP_THEME") == 2);
    }

    /**
     * Cart and preferences are cleared synchronously, but the database wipe runs on the thread
     * pool, so it may still be running when the verification screen opens.
     */
    public static void logout() {

        final Context context = getAppContext();
        CartManager.clearCart();
        getPreferences().resetPreservingAds();
        // Runs clearAllTables off the calling thread so logout returns at once; the returned
        // string is never used.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                DatabaseManager.getInstance().clearAllTables();
                return "";
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Intent intent = new Intent(context, VerifyNumberActivityV2.class);
        // NEW_TASK is required because the context is the application context, not an activity;
        // CLEAR_TASK drops the whole back stack so no logged-in screen stays reachable.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Called when the app process moves to the foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppStarted() {
        // ProcessLifecycleOwner sends ON_START when the first activity of the process starts. The
        // flag is set before the broadcast, so receivers of APPLICATION_TO_FOREGROUND already see
        // the app as foreground.
        isAppForeground = true;
        DebugLog.logInfo("******* RESUMED APP *******" + getClass().getName());
        // The socket manager is created before the enterprise reconnect check, which runs against
        // it.
        SocketService.getInstance().createSocketManager();
        SocketService.getInstance().checkEnterpriseReconnect();
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(new Intent("APPLICATION_TO_FOREGROUND"));
        // Each return to the foreground retries sending messages left undelivered.
        new UndeliveredResender().resendUndelivered(getAppContext(), false);
        ContactsManager.getInstance().checkForSync();
        NotificationService.start();
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP only after the last activity stops, with a short delay,
     * so a rotation does not close the sockets.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppStopped() {
        isAppForeground = false;
        DebugLog.logInfo("******* PAUSE APP *******");
        SocketService.getInstance().closeEnterpriseSocket();
        SocketService.getInstance().clearSocketManager();
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(new Intent("APPLICATION_TO_BACKGROUND"));
        // Every move to the background leaves video muted for the next playback.
        getPreferences().setBoolean("IS_VIDEO_MUTE", true);
    }

    public void setAppContext(Context context) {
        FlomApplication.appContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and context are set before anything else, because later steps and the
        // static getters read them.
        instance = this;
        setAppContext(this.getApplicationContext());
        // A device starts Firebase before onCreate through the manifest's FirebaseInitProvider, a host
        // that creates no providers at launch does not: this starts it then (once either way).
        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);
        // Registers this object for process-wide start and stop events, which drive the two
        // annotated callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // getCategories builds fresh category objects on each call. The array order is the order
        // in which the categories are handed to EmojiManager.
        EmojiManager.install(new EmojiProvider() {
            @Override
            public EmojiCategory[] getCategories() {
                return new EmojiCategory[]{
                        new FoodEmojiProvider(),
                        new MusicEmojiProvider(),
                        new AnimalEmojiProvider(),
                        new EmojiTable(),
                        new EmojiCatalog(),
                        new AfricaEmojiSet(),
                        new FruitEmojiSet(),
                        new LandmarkEmojiSet(),
                        new EmojiCatalog2(),
                        new EmojiCategorySet(),
                        new EmojiCategoryList(),
                        new WeddingEmojiProvider(),
                        new app.emoji.EmojiCatalog(),
                        new app.emoji.EmojiCatalog2(),
                        new app.emoji.EmojiCatalog3(),
                        new app.emoji.AfricanEmojiSet(),
                        new app.emoji8.EmojiTable(),
                        new app.emoji8.HolidayEmojiProvider(),
                        new app.emoji8.ElectionEmojiProvider(),
                        new app.emoji8.FruitAndFoodEmojis(),
                        new app.emoji8.MusicEmojis(),
                        new app.emoji8.EmojiData(),
                        new app.emoji8.TransportEmojis(),
                        new app.emoji7.FaceEmojis(),
                        new app.emoji7.HolidayEmojiProvider(),
                        new app.emoji7.EmojiTable(),
                        new app.emoji7.WeddingEmojis(),
                        new app.emoji7.FruitEmojiProvider(),
                        new app.emoji6.EmojiProvider(),
                        new app.emoji6.SeasonalEmojiSet(),
                        new app.emoji6.FoodEmojiSet(),
                        new app.emoji6.ObjectEmojis(),
                        new app.emoji6.PeopleEmojis(),
                        new app.emoji6.VehicleEmojis(),
                        new emoji.FaceEmojis(),
                        new emoji.HolidayEmojiProvider(),
                        new emoji.EmojiCatalog(),
                        new emoji.WeddingEmojis(),
                        new emoji.AfricanFruitEmojiProvider(),
                        new app.emoji5.FaceEmojis(),
                        new app.emoji5.HolidayEmojis(),
                        new app.emoji5.EmojiList(),
                        new app.emoji5.WeddingEmojis(),
                        new app.emoji4.EmojiCatalog(),
                        new app.emoji4.EmojiCatalog2(),
                        new app.emoji4.EmojiCatalog3(),
                        new app.emoji4.FruitEmojis(),
                        new app.emoji4.WeddingEmojiSource()
                };
            }
        });
        // Runs last, after the libraries and emoji set above are ready.
        StartupRepository.loadCachedStartupData();
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so on a device the socket is not closed here.
     */
    @Override
    public void onTerminate() {
        // This to kill websocket connection when application is terminated
        SocketService.getInstance().closeEnterpriseSocket();
        super.onTerminate();
    }
}
