/*
 * Gathers static helpers for a messaging app. They build server URLs from ServerConfig.API_V1 and
 * model objects, derive chat ids and chat-list previews, and format dates, sizes and counts for
 * display. They also create storage folders on demand, copy streams and files with progress
 * callbacks, and wrap keyboard, clipboard, network, biometric and dialog calls. Shared state lives
 * outside the class: FlomApplication preferences (theme, verification, location and authentication
 * keys) and the current user from UserSession. One pairing matters: authenticateWithBiometrics
 * writes AUTHENTICATED_UNTIL or AUTHENTICATION_UNAVAILABLE, and isAuthenticationValid reads them
 * back.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.discover.models.ProductFileModelDetails;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.Country;
import com.beldetix.flom.networking.models.CountryCodeData;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.onboarding.VerifyNumberActivityV2;

import app.api.CountryCodeApi;
import app.api.IpApiServices;
import app.api.ServerConfig;
import app.blocking.FileDownloader;
import app.chat.DialogHelper;
import app.chat.messaging.FileOpener;
import app.crypto.TextCipher;
import app.dialog.TransferDialog;
import app.loader.AsyncLoader;
import app.session.StartupRepository;
import app.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;

import javax.net.ssl.HttpsURLConnection;

public class AppUtils {

    /**
     * Chooses among three URL shapes by fileType. Type 1 points under "uploads/" at an .m3u8
     * playlist when hslName is set, otherwise at an .mp4 of nameOnServer. Every other type goes
     * through the product file API path. A null model or a null file yields the empty string, so
     * callers should check for "" rather than null.
     */
    public static String getProductFileUrl(ProductFileModel productFileModel) {
        if (productFileModel != null && productFileModel.file != null) {
            if (productFileModel.fileType == 1) {
                if (!TextUtils.isEmpty(productFileModel.file.hslName)) {
                    return String.format("%s%s%s%s", ServerConfig.API_V1, "uploads/", productFileModel.file.hslName, ".m3u8");
                } else {
                    return String.format("%s%s%s%s", ServerConfig.API_V1, "uploads/", productFileModel.file.nameOnServer, ".mp4");
                }
            } else {
                return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/product/file/", productFileModel.file.nameOnServer);
            }
        } else {
            return "";
        }
    }

    /**
     * Appends a comma after every element and then cuts the final one, so ["a", "b"] becomes
     * "a,b," and then "a,b". An empty list leaves an empty builder, and the isEmpty check keeps
     * substring from being called with a negative end. The joined text is also printed to standard
     * output.
     */
    public static String joinWithComma(List<String> members) {
        StringBuilder builder = new StringBuilder();

        for (String s : members) {
            builder.append(s);
            builder.append(",");
        }

        String mem = builder.toString();
        System.out.println(mem);


        return mem.isEmpty() ? mem : mem.substring(0, mem.length() - 1);

    }

    /**
     * Resolves the current user's phone number to a region code through getCountryCodeForNumber.
     * It needs a logged-in user in UserSession, because it reads getCurrentUser().phoneNumber
     * directly.
     */
    public static BankIcons.MeasurementSystem getPhoneRegion(){
        String countryCode = getCountryCodeForNumber(UserSession.getInstance().getCurrentUser().phoneNumber);

       // Lists both two-letter and three-letter forms of the same four regions, because
       // getCountryCodeForNumber may return either a Country.countryCode or a ContactsManager
       // region code. Any other value, including an unknown one, falls to SI.
       switch (countryCode){
           case "US":
           case "GB":
           case "LR":
           case "MM":
           case "USA":
           case "GBR":
           case "LBR":
           case "MMR":
               return BankIcons.MeasurementSystem.US;
           default:
               return BankIcons.MeasurementSystem.SI;
       }
    }

    /**
     * Derives the thousands group from the decimal digit count: m is floor(log10), and i = m / 3
     * indexes the suffix array. For 1534, m = 3 and i = 1, so 1534 / 10^3 = 1.534 is printed with
     * one decimal as "1.5k".
     */
    public static String formatCompactNumber(Number n) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long num = n.longValue();
        double d = ((double) num);
        int m = ((int) Math.log10(d));
        int i = m / 3;

        // The suffix branch applies only from 1000 upward, so c[0] is never used. Zero or negative
        // input makes log10 give -Infinity or NaN, which casts to a value below 3 and reaches the
        // plain branch. From 10^21 up, i reaches 7, which is past the array, so the plain branch
        // is used as well.
        if(m >= 3 && i < c.length){

            DecimalFormat decimalFormat = new DecimalFormat("#0.0");

            return decimalFormat.format(d / Math.pow(10, i * 3)) + c[i];

        } else {
            // Values under 1000 and the out-of-range cases print as grouped whole numbers, for
            // example 999 as "999" and -1200 as "-1,200".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
            return decimalFormat.format(num);
        }

    }

    /**
     * Returns a value from min inclusive to max exclusive; randomInRange(5, 8) yields 5, 6 or 7.
     * Random.nextInt needs a positive bound, so max must be greater than min.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max-min)) + min;
    }

    /**
     * Points at the emojis folder under uploads by server file name. A null model or a null name
     * gives "".
     */
    public static String getEmojiUrl(ProductFileModelDetails productFileModel) {
        if (productFileModel != null && productFileModel.nameOnServer != null) {
            return String.format("%suploads/emojis/%s", ServerConfig.API_V1, productFileModel.nameOnServer);
        } else {
            return "";
        }
    }

    /**
     * Looks for a local copy first, preferring the message's own localPath when that file exists
     * and otherwise the expected location in the download folder. Only if that file is absent does
     * it start a download with a TransferDialog, and it opens the file once the download reports
     * success.
     */
    public static void openMessageFile(Message message, Activity activity) {

        File localFile = null;
        if (AppUtils.hasLocalFile(message)) {
            localFile = new File(message.localPath);
        } else if (message.file != null && message.file.file != null) {
            localFile = getDownloadFile(message.file.file.name, String.valueOf(message.file.file.id));
        }
        // An existing file is opened at once and no dialog appears. This is also how a file
        // fetched earlier by downloadMessageFile gets reused, because both methods resolve the
        // same path through getDownloadFile.
        if (localFile != null && localFile.exists()) {
            FileOpener.open(localFile, activity);
        } else {
            // The dialog belongs to this call. Each download callback below updates it, and
            // onFinished dismisses it whether or not the download succeeded.
            final TransferDialog dialog = TransferDialog.show(activity);
            FileDownloader.downloadUrl(activity, message.file.file.id, localFile,
                    new FileDownloader.DownloadAdapter() {
                        @Override
                        public void onStart() {
                            DebugLog.logDebug("START UPLOADING");
                        }

                        @Override
                        public void onFinished(final boolean successful, final String path) {
                            // Dialog work is posted through runOnUiThread so it runs on the main
                            // thread, whichever thread the downloader reports from. The file is
                            // opened only when successful is true, using the path the downloader
                            // reports.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (successful) FileOpener.open(new File(path), activity);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(progress);
                                }
                            });
                        }

                        @Override
                        public void onTotalSize(final int totalSize) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setTotalSize(totalSize);
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.markComplete();
                                }
                            });
                        }
                    });
        }
    }

    /** Saves the message's file into the download folder and tells where to find it. */
    public static void downloadMessageFile(Message message, Activity activity) {
        // Leaves quietly when the message carries no server file. Unlike openMessageFile, it does
        // not look for an existing copy before downloading, and on success it only shows a toast
        // pointing the user to downloads.
        if (message.file == null || message.file.file == null) return;
        final File localFile = getDownloadFile(message.file.file.name, String.valueOf(message.file.file.id));
        final TransferDialog dialog = TransferDialog.show(activity);
        FileDownloader.downloadUrl(activity, message.file.file.id, localFile,
                new FileDownloader.DownloadAdapter() {
                    @Override
                    public void onFinished(final boolean successful, final String path) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (successful) {
                                    Toast.makeText(activity, R.string.you_can_find_it_in_downloads, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                });
    }

    /** Sets the given toolbar as the activity's action bar; null leaves the bar as it is. */
    public static void setupActivity(Activity activity, androidx.appcompat.widget.Toolbar toolbar) {
        // The cast is guarded by instanceof, so a plain Activity or a null toolbar leaves the
        // activity untouched instead of throwing.
        if (toolbar != null && activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
    }

    /**
     * Keeps only the last path component of the server-supplied name, so "docs/report.pdf" becomes
     * "report.pdf" and a name with directory parts cannot place the file outside the download
     * folder. Empty, "." and ".." names fall back to the file id, which goes through the same
     * stripping.
     */
    private static File getDownloadFile(String name, String fallback) {
        String fileName = new File(String.valueOf(name)).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = new File(fallback).getName();
        }
        return new File(AppUtils.getDownloadDir(), fileName);
    }

    /**
     * Formats with the platform DateFormat in the default locale. For English locales only, it
     * then rewrites a leading day number into an ordinal when the formatted text has a comma after
     * it.
     */
    public static String formatDate(String format, long millis) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(millis);
        String formattedDate = DateFormat.format(format, calendar).toString();
        if (Locale.getDefault().getLanguage().equals("en")) {
            String numAsString[] = new String[]{
                    "0th",
                    "1st",
                    "2nd",
                    "3rd",
                    "4th",
                    "5th",
                    "6th",
                    "7th",
                    "8th",
                    "9th",
                    "10th",
                    "11th",
                    "12th",
                    "13th",
                    "14th",
                    "15th",
                    "16th",
                    "17th",
                    "18th",
                    "19th",
                    "20th",
                    "21st",
                    "22nd",
                    "23rd",
                    "24th",
                    "25th",
                    "26th",
                    "27th",
                    "28th",
                    "29th",
                    "30th",
                    "31st"
            };
            // The ordinal step needs the text before the first comma to be a bare number. A
            // pattern such as "d, MMMM" turns "21, ..." into "21st, ...". Patterns with no comma,
            // or whose prefix is not numeric, come back unchanged; the NumberFormatException is
            // only logged.
            int index = formattedDate.indexOf(',');
            if(index != -1){
                String day = formattedDate.substring(0, index);
                String suffix = formattedDate.substring(index);
                try{
                    // The table covers 0 to 31, which fits day-of-month values.
                    int dayInt = Integer.parseInt(day);
                    day = numAsString[dayInt];
                    formattedDate = day + suffix;
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return formattedDate;
    }

    public static String formatTime(long millis) {
        return formatDate("h:mm a", millis);
    }

    /**
     * Files land in the app's private cache directory. A null or empty name maps to the fixed
     * default "temp.flom", so repeated callers without a name share and overwrite one file.
     */
    public static File getTempFile(Context context, String name) {
        String fileName = "temp.flom";
        if (!TextUtils.isEmpty(name)) {
            fileName = name;
        }
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * Creates two nested "temp" folders under the app's external files directory and returns the
     * inner one. The two mkdirs steps mean the path exists before the caller uses it.
     */
    public static String getTempDir() {
        File mediaStorageDir = new File(FlomApplication.getAppContext().getExternalFilesDir(null), "temp");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        File dir =  new File(mediaStorageDir, "temp");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Strips a single leading slash before appending to API_V1, so "/a/b" and "a/b" give the same
     * URL. This relies on API_V1 ending with a slash. Null input returns "" rather than the bare
     * base.
     */
    public static String toAbsoluteUrl(String relativeUrl) {
        if (relativeUrl == null) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        url.append(ServerConfig.API_V1);
        if (relativeUrl.startsWith("/")) {
            relativeUrl = relativeUrl.substring(1);
        }
        url.append(relativeUrl);
        return url.toString();
    }


    /**
     * Delegates to buildChatId with the other user's id and creation time, so both participants
     * derive the same id.
     */
    public static String getDirectChatId(UserModel user, long myCreated, String myId) {
        return AppUtils.buildChatId(user._id, user.created, myCreated, myId);
    }

    /**
     * Group ids start with "2-", room ids with "3-" and direct ids with "1-", which keeps the
     * three kinds from colliding even when the underlying _id values match.
     */
    public static String getGroupChatId(GroupModel group) {
        return "2-"+group._id;
    }

    public static String getRoomChatId(RoomModel room) {
        return "3-"+room._id;
    }

    /**
     * Orders the two ids by account creation time so either side of a direct chat builds the
     * identical string. With myCreated 100 and userCreated 200 the result is "1-myId-userId"; swap
     * the times and it is "1-userId-myId".
     */
    public static String buildChatId(String userId, long userCreated, long myCreated, String myId) {

        StringBuilder chatId = new StringBuilder();
        chatId.append(1);
        chatId.append("-");
        if (myCreated<userCreated) {
            chatId.append(myId);
            chatId.append("-");
            chatId.append(userId);
        } else if(myCreated==userCreated){
            // On a tie in creation time, the lexicographically smaller id goes first, so the order
            // is still the same from both sides.
            if(myId.compareTo(userId) > 0){
                chatId.append(userId);
                chatId.append("-");
                chatId.append(myId);
            }else{
                chatId.append(myId);
                chatId.append("-");
                chatId.append(userId);
            }
        } else {
            chatId.append(userId);
            chatId.append("-");
            chatId.append(myId);
        }

        return chatId.toString();

    }

    /**
     * While the user is unverified and the stored return place is USER_DETAIL, it checks the
     * country code saved in preferences instead of parsing the number. Otherwise it parses the
     * number and looks up the region of its calling code in BankIcons.AllowedCountries.codes.
     */
    public static boolean isAllowedCountry(String phoneNumber){

        if(!AppUtils.isUserVerified() && FlomApplication.getPreferences().getString("RETURN_PLACE")
                .equals("USER_DETAIL")){

            return
                BankIcons.AllowedCountries.codes
                        .contains(FlomApplication.getPreferences().getString("USER_COUNTRY_CODE"));

        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // An empty default region means libphonenumber can only parse numbers written in
            // international form with a leading plus and calling code.
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(phoneNumber, "");
            if (!BankIcons.AllowedCountries.codes.contains(phoneUtil.getRegionCodeForCountryCode(phoneNumberProto.getCountryCode())))
            return false;

        } catch (NumberParseException e) {
            e.printStackTrace();
            // A number that cannot be parsed counts as allowed, so only numbers that parse to a
            // region outside the list return false.
            return true;
        }

        return true;
    }

    /**
     * Checks group first, then room, and treats anything else as a direct chat. The direct case
     * needs recent.user and a current user in UserSession to be non-null.
     */
    public static String getChatId(RecentModel recent) {
       if (recent.group != null) {
            return getGroupChatId(recent.group);
        } else if (recent.room != null) {
            return getRoomChatId(recent.room);
        } else {
            return getDirectChatId(recent.user, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
        }
    }

    /**
     * Uses the same group-then-room order as getChatId but adds a user check, and falls back to
     * the stored chatId when none of the three is set.
     */
    public static String getRecentId(RecentModel recent) {
        if (recent.group != null) {
            return recent.group._id;
        } else if (recent.room != null) {
            return recent.room._id;
        } else if (recent.user != null) {
            return recent.user._id;
        } else {
            return recent.chatId;
        }
    }

    /**
     * Creates the "Flom" folder under the app's external files directory on first use. Both values
     * of external give the same folder, so every directory getter below resolves under it.
     */
    public static String getFlomDir(boolean external) {

        File mediaStorageDir = new File(FlomApplication.getAppContext().getExternalFilesDir(null), "Flom");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Each sibling getter follows one pattern: a named subfolder of getFlomDir, created with
     * mkdirs when missing, returned as an absolute path. Callers can write into the result
     * straight away.
     */
    public static String getAudioDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "Audio");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getVideoDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "Video");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getImageDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "Image");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Unlike the app-private folders, the next three getters use the shared public Pictures, Music
     * and Movies directories, each with an app-named subfolder. Files placed there stay on the
     * device after the app is removed.
     */
    public static String getPicturesDir() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flom images");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getMusicDir() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Flom audios");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getVideosDir() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Flom videos");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * The cache folders sit under the same Flom folder as the media folders. They are not in
     * Context.getCacheDir, so the system does not clear them on its own.
     */
    public static String getAudioCacheDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(false), "Audio_cache");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getImageCacheDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(false), "Image_cache");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getImageAvatarCacheDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(false), "Image_avatar_cache");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    public static String getDocumentsDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "Documents");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * getDownloadFile builds its paths in this folder, which is why openMessageFile and
     * downloadMessageFile find the same files.
     */
    public static String getDownloadDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "Download");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * On API 22 only, it asks getFlomDir with true instead of false. Given how getFlomDir works,
     * both paths resolve to Flom/temp.
     */
    public static String getTempStorageDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(false), "temp");

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            mediaStorageDir = new File(AppUtils.getFlomDir(true), "temp");
        }
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath();
    }
    /**
     * Compares exact strings, so only "audio/mp3" and "audio/wav" count. Variants such as
     * "audio/mpeg" or different casing return false.
     */
    public static boolean isAudioMime(String mime) {

        if (TextUtils.isEmpty(mime)) {
            return false;
        }

        if (mime.equals("audio/mp3")) {
            return true;
        } else if (mime.equals("audio/wav")) {
            return true;
        }

        return false;
    }

    /**
     * Needs both a "/discover/" segment and the API base in the URL. Only the URL is lowercased,
     * not the base it is compared with.
     */
    public static boolean isDiscoverLink(String url) {
        return url.toLowerCase().contains("/discover/") && url.toLowerCase().contains(ServerConfig.API_V1);
    }

    /**
     * Checks substrings of the lowercased URL, so a match can appear anywhere, including in a
     * query string.
     */
    public static boolean isFlomLink(String url) {

        // Product discover links are excluded before any host test, so they return false even on
        // an app host.
        if (url.toLowerCase().contains("discover/product")) {

            return false;
        }
        if (url.toLowerCase().contains("https://messenger.example/")) {

            return true;
        }

        if (url.toLowerCase().contains("https://web.messenger.example/")) {

            return true;
        }

        if (url.toLowerCase().contains("https://app.company.example/business/")) {

            return true;
        }

        return false;
    }

    /**
     * Only the exact type "video/mp4" is treated as video; null or empty returns false.
     */
    public static boolean isVideoMime(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        if (mime.equals("video/mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the generic typing string whatever the value.
     */
    public static String getTypingText(SendTyping value, Context context) {
        return context.getString(R.string.typing___);
    }

    /**
     * Prefers the name from the local contact book over the userName in the event, and joins the
     * names with ", ".
     */
    public static String getTypingUsersText(List<SendTyping> users, Context context) {

        String typingText = "";
        for (SendTyping user : users) {

            ContactModel contact = ContactsManager.getInstance().getContactByUserId(user.userID);

            if (contact != null) {
                typingText = typingText + contact.displayName + ", ";
            } else {
                typingText = typingText + user.userName + ", ";
            }
        }
        // Cuts the trailing ", " only when there is one. For users A and B the result is "A, B"
        // followed by the plural typing string. An empty list yields a leading space plus the
        // singular string.
        if (typingText.length() >= 2) typingText = typingText.substring(0, typingText.length() - 2);
        if (users.size() > 1) {
            typingText = typingText + " " + context.getString(R.string.are_typing);
        } else {
            typingText = typingText + " " + context.getString(R.string.is_typing);
        }
        return typingText;
    }

    /**
     * A path recorded on the message counts only if the file is still on disk, so a deleted local
     * copy sends callers to the server file.
     */
    public static boolean hasLocalFile(Message message) {
        if (!TextUtils.isEmpty(message.localPath)) {
            File file = new File(message.localPath);
            return file.exists();
        }
        return false;
    }

    /**
     * A null bitmap returns the default person drawable decoded fresh, not a circle. Non-square
     * input produces an ellipse, because the oval fills the full bitmap bounds.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, Context context) {

        if(bitmap == null){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_person_no_photo);
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // The opaque oval drawn first is the mask. SRC_IN keeps the source bitmap's pixels only
        // where that oval is and leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Recycles the input bitmap, so the caller must not draw or reuse it after this returns;
        // only the returned bitmap is valid.
        bitmap.recycle();
        return output;
    }

    /**
     * Starts an insert intent for the system contacts app with the name and phone as extras.
     */
    public static void addContact(String name, String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FlomApplication.getAppContext().startActivity(intent);
    }

    /**
     * Adds the contact only on the confirm button; both buttons dismiss the dialog.
     */
    public static void showAddContactDialog(Context context, String name, String phone) {
        DialogHelper.showMessageDialogWithTwoButtons(context, R.string.add_to_contact, R.string.add_contact_desc, R.string.add, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                AppUtils.addContact(name, phone);
                dialog.dismiss();
            }
        }, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the one-line chat-list preview in a fixed order: nothing for null, then deleted, then
     * reaction, then the type-specific label. A deleted or reacted message never shows its type
     * label on its own.
     */
    public static String getLastMessagePreview(LastMessageModel lastMessage, Resources resources, RecentModel recent) {
        if (lastMessage == null) {
            return "";
        }

        // Both 0 and -1 mean "not deleted"; any other value is treated as the deletion time in
        // milliseconds. The pattern has no comma, so formatDate adds no ordinal.
        if (lastMessage.deleted != -1L && lastMessage.deleted != 0) {
            return FlomApplication.getAppContext().getString(R.string.message_deleted_at) + " " + AppUtils.formatDate("d MMMM yyyy hh:mm:ss a", lastMessage.deleted);
        }

        // The reaction template contains a {reaction} placeholder for the emoji. The current user
        // gets the "you reacted" template. In a room, the last updater's name goes in front,
        // preferring the contact name looked up by phone, followed by the lowercased generic
        // template.
        if(lastMessage.reaction != null){


            String whoReacted = resources.getString(R.string.reacted_reaction_to);
            if(UserSession.isCurrentUserId(lastMessage.reaction.userId)){
                whoReacted = resources.getString(R.string.you_reacted_reaction_to);
            }else if(recent.room != null){
                String userName = recent.lastUpdateUser.name;
                ContactModel contact = ContactsManager.getInstance().getContactByNumber(recent.lastUpdateUser.phoneNumber);
                if(contact != null){
                    userName = contact.displayName;
                }

                whoReacted = String.format("%s %s", userName, resources.getString(R.string.reacted_reaction_to).toLowerCase());
            }

            // The reacted-to message is shown in quotes using getLastMessageLabel, which has no
            // deleted or reaction handling, so the preview cannot recurse.
            return String.format("%s \"%s\"", whoReacted.replace("{reaction}", lastMessage.reaction.emojiString), getLastMessageLabel(lastMessage, resources));
        }

        // Each known type code maps to a fixed resource string. Type 1 is decrypted through
        // TextCipher, type 102 adds the duration when positive, type 7 distinguishes missed calls,
        // and unknown codes return the raw message field.
        if (lastMessage.type == 2) {
            return resources.getString(R.string.file);
        } else if (lastMessage.type == 103) {
            return resources.getString(R.string.audio);
        } else if (lastMessage.type == 102) {
            if(lastMessage.duration > 0){
                return resources.getString(R.string.video) + " (" + lastMessage.duration + ")";
            }else {
                return resources.getString(R.string.video);
            }
        } else if (lastMessage.type == 101) {
            return resources.getString(R.string.image);
        } else if (lastMessage.type == 4) {
            return resources.getString(R.string.contact);
        } else if (lastMessage.type == 3) {
            return resources.getString(R.string.location);
        } else if (lastMessage.type == 5) {
            return resources.getString(R.string.sticker);
        } else if (lastMessage.type == 1) {
            return TextCipher.getInstance().decrypt(lastMessage.message);
        } else if (lastMessage.type == 6 || lastMessage.type == 114) {
            return resources.getString(R.string.GIF);
        } else if (lastMessage.type == 7) {
            if (lastMessage.callLogData != null && lastMessage.callLogData.isMissedCallForLastMessage()) {
                 return resources.getString(R.string.missed_call);
            }
            return resources.getString(R.string.call);
        } else if (lastMessage.type == 8) {
            return resources.getString(R.string.offer);
        } else if (lastMessage.type == 9) {
            return resources.getString(R.string.receipt);
        } else if (lastMessage.type == 10) {
            return resources.getString(R.string.request);
        } else if (lastMessage.type == 11) {
            return resources.getString(R.string.shared_product);
        } else if(lastMessage.type == 14){
            return resources.getString(R.string.join_group_call);
        } else if(lastMessage.type == 15){
            return resources.getString(R.string.transfer);
        }
        return lastMessage.message;
    }

    /**
     * Same type mapping as getLastMessagePreview, without the video duration, the missed-call
     * case, and the deleted and reaction handling. getLastMessagePreview uses it to label the
     * message inside a reaction preview.
     */
    public static String getLastMessageLabel(LastMessageModel lastMessage, Resources resources) {
        if (lastMessage == null) {
            return "";
        }

        if (lastMessage.type == 2) {
            return resources.getString(R.string.file);
        } else if (lastMessage.type == 103) {
            return resources.getString(R.string.audio);
        } else if (lastMessage.type == 102) {

                return resources.getString(R.string.video);

        } else if (lastMessage.type == 101) {
            return resources.getString(R.string.image);
        } else if (lastMessage.type == 4) {
            return resources.getString(R.string.contact);
        } else if (lastMessage.type == 3) {
            return resources.getString(R.string.location);
        } else if (lastMessage.type == 5) {
            return resources.getString(R.string.sticker);
        } else if (lastMessage.type == 1) {
            return TextCipher.getInstance().decrypt(lastMessage.message);
        } else if (lastMessage.type == 6 || lastMessage.type == 114) {
            return resources.getString(R.string.GIF);
        } else if (lastMessage.type == 7) {
            return resources.getString(R.string.call);
        } else if (lastMessage.type == 8) {
            return resources.getString(R.string.offer);
        } else if (lastMessage.type == 9) {
            return resources.getString(R.string.receipt);
        } else if (lastMessage.type == 10) {
            return resources.getString(R.string.request);
        } else if (lastMessage.type == 11) {
            return resources.getString(R.string.shared_product);
        } else if(lastMessage.type == 14){
            return resources.getString(R.string.join_group_call);
        } else if(lastMessage.type == 15){
            return resources.getString(R.string.transfer);
        }
        return lastMessage.message;
    }

    /**
     * A shorter mapping than the chat-list previews. Type 2 maps to the "media" string rather than
     * "file", and types outside this list, such as audio or call codes, fall back to the raw
     * message text.
     */
    public static String getMessagePreview(Message message, Resources resources) {

        if (message.type == 2) {
            return resources.getString(R.string.media);
        } else if (message.type == 4) {
            return resources.getString(R.string.contact);
        } else if (message.type == 3) {
            return resources.getString(R.string.location);
        } else if (message.type == 6 || message.type == 114) {
            return resources.getString(R.string.GIF);
        } else if (message.type == 5) {
            return resources.getString(R.string.sticker);
        } else if (message.type == 1) {
            return TextCipher.getInstance().decrypt(message.message);
        } else if (message.type == 101) {
            return resources.getString(R.string.image);
        } else if (message.type == 102) {
            return resources.getString(R.string.video);
        } else if(message.type == 14){
            return resources.getString(R.string.join_group_call);
        }
        return message.message;
    }

    /**
     * A null id is placed in the path as the literal text "undefined", so the method always
     * returns a URL.
     */
    public static String getFileApiUrl(String fileId) {

        String url = ServerConfig.API_V1 + "api/v2/file/{fileId}";
		if (fileId == null) {
			fileId = "undefined";
		}
		url = url.replace("{fileId}", fileId);

        return url;
    }

    /**
     * An empty name returns "". buildUserAvatarUrlRaw produces the identical string with a
     * StringBuilder.
     */
    public static String buildUserAvatarUrl(String name) {

        if (name.length() > 0) {
            return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/avatar/user/", name);
        }

        return "";
    }

    public static String buildUserAvatarUrlRaw(String name) {

        if (name.length() > 0) {
            StringBuilder url = new StringBuilder(ServerConfig.API_V1);
            url.append("api/v2/avatar/user/");
            url.append(name);
            return url.toString();
        }

        return "";
    }

    /**
     * The room and group builders both use the thumbnail's server name, each under its own avatar
     * path, and return "" when the avatar or thumbnail is missing.
     */
    private static String buildRoomAvatarUrl(AvatarModel avatar) {
        if (avatar != null && avatar.thumbnail != null) {
            StringBuilder url = new StringBuilder(ServerConfig.API_V1);
            url.append("api/v2/avatar/room/");
            url.append(avatar.thumbnail.nameOnServer);
            return url.toString();
        }

        return "";
    }

    private static String buildGroupAvatarUrl(AvatarModel avatar) {
        if (avatar != null && avatar.thumbnail != null) {
            StringBuilder url = new StringBuilder(ServerConfig.API_V1);
            url.append("api/v2/avatar/group/");
            url.append(avatar.thumbnail.nameOnServer);
            return url.toString();
        }

        return "";
    }

    /**
     * The user itself must be non-null. Only a missing avatar or thumbnail is handled, returning
     * "".
     */
    public static String getUserRecentAvatarUrl(UserModel userModel) {
        if (userModel.avatar != null && userModel.avatar.thumbnail != null) {
            return getUserAvatarUrl(userModel.avatar);
        }

        return "";
    }

    public static String getUserAvatarUrl(AvatarModel avatar) {
        if (avatar != null && avatar.thumbnail != null) {
            return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/avatar/user/", avatar.thumbnail.nameOnServer);
        }

        return "";
    }

    /**
     * With preferPicture false it returns the thumbnail URL. With true it returns only the full
     * picture URL and does not fall back to the thumbnail when the picture is missing.
     */
    public static String getUserAvatarUrlPreferPicture(AvatarModel avatar, boolean preferPicture) {

        if(!preferPicture){
            return getUserAvatarUrl(avatar);
        }

        if (avatar != null && avatar.picture != null) {
            return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/avatar/user/", avatar.picture.nameOnServer);
        }

        return "";
    }

    /**
     * preferThumb false returns the thumbnail URL and true returns the full picture URL. Neither
     * branch falls back to the other.
     */
    public static String getUserPictureUrl(UserModel userModel, boolean preferThumb) {

        if(!preferThumb){
            return getUserRecentAvatarUrl(userModel);
        }

        if (userModel.avatar != null && userModel.avatar.picture != null) {
            return buildUserAvatarUrl(userModel.avatar.picture.nameOnServer);
        }

        return "";
    }

    /**
     * Uses the thumbnail's server name on the product file API path; a null model or thumb gives
     * "".
     */
    public static String getProductThumbUrl(ProductFileModel productFileModel) {
        if (productFileModel != null && productFileModel.thumb != null) {
            return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/product/file/", productFileModel.thumb.nameOnServer);
        }

        return "";
    }

    public static String getProductFileApiUrl(ProductFileModelDetails productFileModel) {
        if (productFileModel != null && productFileModel.nameOnServer != null) {
            return String.format("%s%s%s", ServerConfig.API_V1, "api/v2/product/file/", productFileModel.nameOnServer);
        } else {
            return "";
        }
    }

    /**
     * The group and room getters repeat the thumbnail null check before calling their builders, so
     * a missing avatar yields "".
     */
    public static String getGroupAvatarUrl(GroupModel groupModel) {
        if (groupModel.avatar != null && groupModel.avatar.thumbnail != null) {
            return buildGroupAvatarUrl(groupModel.avatar);
        }

        return "";
    }

    public static String getRoomAvatarUrl(RoomModel roomModel) {
        if (roomModel.avatar != null && roomModel.avatar.thumbnail != null) {
            return buildRoomAvatarUrl(roomModel.avatar);
        }

        return "";
    }

    /**
     * Checks user, then room, then group, an order that differs from getChatId. A recent that has
     * both a user and a group therefore shows the user's avatar.
     */
    public static String getRecentAvatarUrl(RecentModel recentModel) {
        if (recentModel.user != null) {
            return getUserRecentAvatarUrl(recentModel.user);
        }else if(recentModel.room != null) {
            return getRoomAvatarUrl(recentModel.room);
        }else if(recentModel.group != null) {
            return getGroupAvatarUrl(recentModel.group);
        }

        return "";
    }

    /**
     * Returns the first web URL in the text, or null when the text is null, has none, or contains
     * any '@' character at all.
     */
    public static String extractUrl(String message) {

        if(message == null){
            return null;
        }

        // Any '@' ends the search, so text with an email address or a mention never yields a link,
        // even if it also holds a URL.
        if(message.contains("@")){
            return null;
        }

        Matcher m = Patterns.WEB_URL.matcher(message);
        String url = null;
        // The loop exits after the first match, so only the earliest URL is returned.
        while(m.find()) {
            url = m.group();
            break;
        }

        return url;
    }

    /**
     * Both branches return the same drawable, so rooms and direct chats show one placeholder.
     */
    public static int getPlaceholderIcon(Message message) {
        if(message.room != null){
            return R.drawable.ic_person_no_photo;
        }else {
            return R.drawable.ic_person_no_photo;
        }
    }

    /**
     * String.split drops trailing empty pieces, so "a/b/" gives "b" and "/" gives an empty array,
     * which returns the fallback. An empty path gives [""] and returns "" rather than the
     * fallback.
     */
    public static String getLastPathSegment(String path, String fallback) {
        String[] parts = path.split("/");
        if (parts.length > 0) {
            return parts[parts.length - 1];
        }
        return fallback;
    }

    /**
     * Copies without progress reporting by passing -1 as total and no listener.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        AppUtils.copyStreamWithProgress(in, out, -1, null);
    }
    /**
     * Copies in 100 KiB chunks on the calling thread and neither stream is closed here; the caller
     * owns both. Any exception is printed and swallowed, so onFinish is skipped on failure and the
     * caller gets no error signal.
     */
    public static void copyStreamWithProgress(InputStream in, OutputStream out, long total, FileDownloader.DownloadProgressListener progressListener) {

        if (progressListener != null) {
            progressListener.onStart();
        }

        try {
            byte[] buffer = new byte[100 * 1024];
            int read;
            int progress = 0;
            while((read = in.read(buffer, 0, buffer.length)) != -1){

                // Progress is the running byte count, not a percentage. It is reported only when
                // total is known (not -1) and a listener exists, and is checked each chunk before
                // the chunk is written.
                if(total != -1){
                    if (progressListener != null) {
                        progress += read;
                        progressListener.onProgress(progress);
                    }
                }

                out.write(buffer, 0, read);
            }

            if (progressListener != null) {
                progressListener.onFinish();
            }
        }catch (Exception e){
            // The exception ends the copy, and nothing tells the listener.
            e.printStackTrace();
        }
    }

    /**
     * A missing source returns at once and no callback fires. Otherwise the copy runs on the
     * AsyncTask thread pool, so every callback runs on a background thread and UI updates must be
     * posted by the caller.
     */
    public static void copyFileAsync(File source, File destination, ProgressCallback callback) {
        if (!source.exists()) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try (FileInputStream in = new FileInputStream(source);
                     FileOutputStream out = new FileOutputStream(destination)) {
                    long length = source.length();
                    if (callback != null) {
                        callback.onStart();
                    }
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    int read;
                    while ((read = in.read(buffer, 0, 8192)) != -1) {
                        // File.length() returns 0 rather than -1 for an unreadable file, so this
                        // check always passes here and progress is reported whenever a callback is
                        // given.
                        if (length != -1) {
                            if (callback != null) {
                                progress += read;
                                callback.onProgress(progress);
                            }
                        }
                        out.write(buffer, 0, read);
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Null streams skip the task entirely with no callback. Unlike copyFileAsync, the streams are
     * not closed here, so the caller should close them after onFinish or onCancel, both of which
     * arrive on a background thread.
     */
    public static void copyStreamAsync(InputStream in, OutputStream out, long total, ProgressCallback callback) {
        if (in != null && out != null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        if (callback != null) {
                            callback.onStart();
                        }
                        byte[] buffer = new byte[8192];
                        int progress = 0;
                        int read;
                        while ((read = in.read(buffer, 0, 8192)) != -1) {
                            if (total != -1) {
                                if (callback != null) {
                                    progress += read;
                                    callback.onProgress(progress);
                                }
                            }
                            out.write(buffer, 0, read);
                        }
                        if (callback != null) {
                            callback.onFinish();
                        }
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The extension comes from the URL text only, and the result is null when the extension is not
     * known to the platform map.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Used on error paths, where a failed close would otherwise hide the original exception; null
     * is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when write, flush and close all succeed; the file is overwritten, not
     * appended to.
     */
    public static boolean writeStringToFile(String contents, String fileName) {
        File file = new File(fileName);
        // getBytes without a charset uses the platform default encoding.
        byte[] data = contents.getBytes();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * Reads until end of stream in 1 KiB chunks and returns the whole content; the stream is left
     * open for the caller.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }

    public static boolean isImageUrl(String url) {
        if (url.startsWith("http")) {
            if (url.toLowerCase().endsWith(".jpg")) {
                return true;
            }
            if (url.toLowerCase().endsWith(".png")) {
                return true;
            }
            return url.toLowerCase().endsWith(".gif");
        } else {
            return false;
        }
    }

    /**
     * Tests the decrypted text first and falls back to the raw message field when decryption
     * yields empty.
     */
    public static boolean isImageUrlMessage(Message message) {
        String value = message.message;
        String decryptedMessage = message.getDecryptedMessage();
        if (TextUtils.isEmpty(decryptedMessage)) {
            decryptedMessage = message.message;
        }
        if (!TextUtils.isEmpty(decryptedMessage)) {
            return isImageUrl(decryptedMessage);
        }
        return false;
    }

    /**
     * The whole trimmed text must be a URL (matches, not find), so a sentence containing a link is
     * not a link message.
     */
    public static boolean isLinkMessage(Message message) {
        String text = message.getDecryptedMessage();
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * Theme value 2 in preferences means dark; any other stored value means not dark.
     */
    public static boolean isDarkTheme() {
        return FlomApplication.getPreferences().getInt("APP_THEME") == 2;
    }

    /**
     * Returns 0 when the attribute does not resolve to a resource, for example when it holds an
     * inline color. resolveThemeAttrId below is identical.
     */
    public static int resolveThemeResourceId(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Divides by the screen density, so 100 px at density 2.0 gives 50.0 dp.
     */
    public static float pxToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.density);
    }

    /**
     * Uses system resources rather than an app context and truncates, so 3 dp at density 1.5 gives
     * 4 px, not 4.5.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Despite the name, it converts a value in sp units to pixels through scaledDensity. At a
     * scaledDensity of 2.0, 10 gives 20.
     */
    public static int dpToSp(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, metrics);
    }

    /**
     * Same conversion as dpToPx, but through the application's display metrics via TypedValue; the
     * result is truncated to int.
     */
    public static int dpToPxApp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, FlomApplication.getAppContext().getResources().getDisplayMetrics());
    }

    public static int resolveThemeAttrId(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Divides by scaledDensity, which follows the user's font size setting, so the result changes
     * when that setting changes.
     */
    public static float pxToSp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.scaledDensity);
    }

    /**
     * Matches only by the lowercased suffix; a non-null name is required.
     */
    public static boolean isImageFileName(String url) {

        if (url.toLowerCase().endsWith(".jpg")) {
            return true;
        }
        if (url.toLowerCase().endsWith(".png")) {
            return true;
        }
        return url.toLowerCase().endsWith(".gif");
    }

    /**
     * The suffix is checked without a dot, so any name ending in "mp3" or "wav" matches, not only
     * files with those extensions.
     */
    public static boolean isAudioFileName(String url) {
        if (url.toLowerCase().endsWith("mp3")) {
            return true;
        }

        return url.toLowerCase().endsWith("wav");
    }

    /**
     * Copies a content URI into the given file on the calling thread. A null URI does nothing.
     */
    public static void copyUriToFile(Context context, File path, Uri uri) {

        if (uri == null) {
            return;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);


            // The buffer size is available() clamped between 8 KiB and 1 MiB, so 0 gives 8192
            // bytes and a 5 MB report gives 1048576.
            Log.e("InputStream Size", "Size " + inputStream);

            // available() may report 0 for content streams, so keep a minimum buffer size
            byte[] buf = new byte[Math.max(Math.min(inputStream.available(), 1048576), 8192)];
            fileOutputStream = new FileOutputStream(path);
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);

            }
            Log.e("File Size", "Size " + path.length());

            inputStream.close();
            fileOutputStream.close();
            String filepath = path.getPath();
            Log.e("File Path", "Path " + filepath);
            long fileSize = path.length();
            Log.e("File Size", "Size " + fileSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A read or write failure deletes the partly written file. A FileNotFoundException,
            // from either opening the URI or creating the file, leaves the path as it was; the
            // finally block closes both streams in every case.
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            path.delete();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }

    }

    /**
     * Only the lowercased suffix "mp4" is checked, without a dot.
     */
    public static boolean isVideoFileName(String url) {
        return url.toLowerCase().endsWith("mp4");
    }

    /**
     * Both comparisons are strict, so the current API level itself is neither below nor above.
     */
    public static boolean isSdkBelow(int sdkInt) {
        return Build.VERSION.SDK_INT < sdkInt;
    }
    public static boolean isSdkAbove(int sdkInt) {
        return Build.VERSION.SDK_INT > sdkInt;
    }

    /**
     * Creates the file if needed and opens it without append, so existing contents are replaced. A
     * ".png" path compresses as PNG and every other path as JPEG at quality 100; any exception
     * returns false.
     */
    public static boolean saveBitmap(Bitmap savedBitmap, String path) {
        File outFile = new File(path);
        FileOutputStream fileOutputStream = null;

        try {

            if(!outFile.exists()){
                outFile.createNewFile();
            }

            fileOutputStream = new FileOutputStream(outFile, false);
            if (path.toLowerCase().endsWith(".png")) {
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            return false;
        }
    }

    /**
     * Runs saveBitmap through AsyncLoader; the boolean result is only passed to the base class, so
     * the caller does not learn whether the save worked.
     */
    public static void saveBitmapAsync(Bitmap bitmap, String path){
        new AsyncLoader<Boolean>().execute(new AsyncLoader.DebounceTask<Boolean>(){
            @Override
            public Boolean call() {
                return AppUtils.saveBitmap(bitmap, path);
            }

            @Override
            public void setDataAfterLoading(Boolean aBoolean) {
                super.setDataAfterLoading(aBoolean);
            }
        });
    }

    /**
     * Always writes JPEG, whatever the path's extension; failures return false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap savedBitmap, String path) {
        File outFile = new File(path);

        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
    }

    /**
     * First looks for a Country from StartupRepository whose phoneNumbers contains the number.
     * When none matches, or the list or number is null, it asks ContactsManager for the region
     * code.
     */
    public static String getCountryCodeForNumber(String number) {
        ArrayList<Country> countries = StartupRepository.INSTANCE.getCountries();
        if (countries != null && number != null) {
            for (Country country : countries) {
                if (country.phoneNumbers.contains(number)) {
                    return country.countryCode;
                }
            }
        }

        return ContactsManager.getInstance().getRegionCode(number);
    }

    /**
     * A local path with an audio suffix is checked before the server file's MIME type, so a local
     * copy decides the result even when the server type differs.
     */
    public static boolean isAudioMessage(Message message) {
        if (message.localPath != null && isAudioFileName(message.localPath)) {
            return true;
        } else if (message.file != null && message.file.file != null && isAudioMime(message.file.file.mimeType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The video and image checks follow the same order as isAudioMessage: local file name first,
     * then the server MIME type.
     */
    public static boolean isVideoMessage(Message message) {
        if (message.localPath != null && isVideoFileName(message.localPath)) {
            return true;
        } else if (message.file != null && isVideoMime(message.file.file.mimeType)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isImageMessage(Message message) {
        if (message.localPath != null && isImageFileName(message.localPath)) {
            return true;
        } else if (message.file != null && isImageMime(message.file.file.mimeType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts only the exact strings image/gif, image/jpeg and image/png.
     */
    public static boolean isImageMime(String mime) {

        if (TextUtils.isEmpty(mime)) {
            return false;
        }

        if(mime.equals("image/gif")) {
            return true;
        }else if(mime.equals("image/jpeg")) {
            return true;
        }else if(mime.equals("image/png")){
            return true;
        }

        return false;
    }

    private static Double toRadians(Double degree) {
        return degree * (Math.PI / 180);
    }

    /**
     * Haversine distance on a sphere with radius 6371, giving kilometres. One degree of latitude
     * at the same longitude gives about 111.19, which becomes about 69.09 when converted to miles.
     * It reads the current user's region each call, so it needs a logged-in user.
     */
    public static Double getDistance(Double latitude1, Double longitude1, Double latitude2, Double longitude2) {
        final BankIcons.MeasurementSystem measurementSystem = AppUtils.getPhoneRegion();
        final int radius = 6371;
        final double latDistance = toRadians(latitude2 - latitude1);
        final double lonDistance = toRadians(longitude2 - longitude1);
        final double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) +
                Math.cos(toRadians(latitude1)) * Math.cos(toRadians(latitude2)) *
                        Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);

        // c is the central angle in radians, and radius times c is the arc length.
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double distance = radius * c;
        // 0.621371 converts kilometres to miles for the US or UK system. getPhoneRegion itself
        // returns only US or SI.
        if(measurementSystem.equals(BankIcons.MeasurementSystem.US) || measurementSystem.equals(BankIcons.MeasurementSystem.UK)){
            distance = distance * 0.621371;
        }
        return distance;
    }



    public static String getStaticMapUrl(double latitude, double longitude, int zoom, boolean marker) {
        LocationModel locationModel = new LocationModel();
        locationModel.lat = latitude;
        locationModel.lng = longitude;
        return buildStaticMapUrl(locationModel, zoom, marker);
    }

    /**
     * Any parse failure, including a null string, returns the bare static map endpoint with no
     * parameters instead of throwing.
     */
    public static String getStaticMapUrlFromStrings(String latitude, String longitude, int zoom, boolean marker)  {
        try {
            return getStaticMapUrl(Double.valueOf(latitude), Double.valueOf(longitude), zoom, marker);
        }catch (Exception e){
            return "https://maps.google.com/maps/api/staticmap";
        }
    }

    /**
     * Produces a 300x300 image centred on the location, adds a marker at the same point when
     * requested, and ends with the key parameter. Coordinates are appended with Java's default
     * double formatting, so 1.5 and 2.5 give center=1.5,2.5.
     */
    public static String buildStaticMapUrl(LocationModel location, int zoom, boolean marker) {

        StringBuilder staticMapUrlBuilder = new StringBuilder();
        staticMapUrlBuilder.append("https://maps.google.com/maps/api/staticmap");
        staticMapUrlBuilder.append("?center=");
        staticMapUrlBuilder.append(location.lat);
        staticMapUrlBuilder.append(",");
        staticMapUrlBuilder.append(location.lng);
        staticMapUrlBuilder.append("&zoom=");
        staticMapUrlBuilder.append(zoom);
        staticMapUrlBuilder.append("&size=300x300&sensor=false");
        if(marker) {
            staticMapUrlBuilder.append("&markers=");
            staticMapUrlBuilder.append(location.lat);
            staticMapUrlBuilder.append(",");
            staticMapUrlBuilder.append(location.lng);
        }
        staticMapUrlBuilder.append("&key=");
        staticMapUrlBuilder.append("YOUR_GOOGLE_MAPS_API_KEY");
        return staticMapUrlBuilder.toString();
    }

    /**
     * An empty array returns true, because no element differs from zero.
     */
    public static boolean allZero(int[] array) {
        for (int i : array) if (i != 0) return false;
        return true;
    }

    /**
     * Reads line by line and appends '\n' after each line, so line breaks become '\n' and a final
     * newline is always present. An unreadable or missing file returns "".
     */
    public static String readFileAsString(File file){
        String output;
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder stringBuilder = new StringBuilder();

            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString).append('\n');
            }

            inputStream.close();
            output = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e);
            output = "";
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e);
            output = "";
        }

        return output;
    }

    /**
     * Picks the smaller of the two rounded ratios, so the decoded image stays at least about as
     * large as requested on both sides. For 4000x3000 into 1000x1000, the width ratio is 4 and the
     * height ratio is 3, giving 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/(float)(reqHeight));
            final int widthRatio = Math.round((float) width/ (float) (reqWidth));
            // When the image already fits on both sides, the sample size stays 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Reads the verification flag from preferences; isAllowedCountry uses it to decide where the
     * country code comes from.
     */
    public static boolean isUserVerified(){
       return FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED");
    }

    /**
     * Hides the soft keyboard. Falls back to the activity's focused view when the view is null.
     */
    public static void hideKeyboard(View view, Activity activity) {
        if (view == null) {
            view = activity.getWindow().getCurrentFocus();
        }

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Hides the soft keyboard. Falls back to the activity's focused view when the view is null.
     */
    public static void hideKeyboardOnView(View view, Activity activity) {
        if (view == null) {
            view = activity.getWindow().getCurrentFocus();
        }

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Draws each character uniformly from 63 symbols, letters, digits and underscore, with
     * java.util.Random. A length of 0 returns "".
     */
    public static String randomAlphanumeric(int len) {
        final String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
        Random rdm = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(characters.charAt(rdm.nextInt(characters.length())));
        }
        return sb.toString();
    }

    /**
     * Uses the view's application window token and forces the keyboard's shown state to flip; with
     * no view and no focused view it does nothing.
     */
    public static void toggleKeyboard(View view, Activity activity) {
        if (view == null) {
            view = activity.getWindow().getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Shows the soft keyboard. Falls back to the activity's focused view when the view is null.
     */
    public static void showKeyboard(View view, Activity activity) {
        if (view == null) {
            view = activity.getWindow().getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The "copy" label is only the clip's description; a toast confirms the copy each time.
     */
    public static void copyToClipboard(String text, Context context) {
        ClipData clip = ClipData.newPlainText("copy", text);
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        Toast.makeText(context, R.string.message_copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts a network that is still connecting as connected, so true does not mean traffic can
     * flow yet.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Once AUTHENTICATION_UNAVAILABLE is set by authenticateWithBiometrics, this returns true from
     * then on.
     */
    public static boolean isAuthenticationValid(){

        if(FlomApplication.getPreferences().getBoolean("AUTHENTICATION_UNAVAILABLE")){
            return true;
        }

        Calendar instance = Calendar.getInstance();
        Date now = instance.getTime();
        long until = FlomApplication.getPreferences().getLong("AUTHENTICATED_UNTIL");
        // -1 means no authentication has been recorded. Otherwise the stored time, about one
        // minute after the last success, must still be ahead of now.
        if(until != -1){

            return now.before(new Date(until));
        }else {
            return false;
        }
    }

    /**
     * Replaces up to four characters around the middle with '*'. For a 10-character string, mid is
     * 6, so indices 4 to 7 are masked and "0123456789" becomes "0123****89".
     */
    public static String maskMiddle(String num) {

        if (num == null) {
            return "";
        }

        int start, end, mid;
        // With short strings the window goes past the edges and the bounds check skips those
        // positions; a 1-character string has only index 0 masked.
        mid = (num.length() / 2) + 1;
        start = mid - 2;
        end = mid + 2;

        final StringBuilder builder = new StringBuilder(num);
        for (int x = start; x < end; x++) {
            if (x >= 0 && x < num.length()) {
                builder.setCharAt(x, '*');
            }
        }

        return builder.toString();
    }

    public static String getStickerCacheDir() {

        File mediaStorageDir = new File(AppUtils.getFlomDir(true), "cache_sticker");

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Looks up the platform dimension by name at runtime and returns 0 when the resource does not
     * exist.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                return resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }


    /**
     * Reads the platform integer by name the same way and returns 0 when it is absent, so 0 also
     * stands for "unknown".
     */
    public static int getNavigationInteractionMode(Context context) {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resourceId > 0) {
            try {
                return resources.getInteger(resourceId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Only numbers in international form with the leading plus match the prefix; null returns
     * FALSE.
     */
    public static Boolean isNigerianNumber(String contactNumber) {
        if(contactNumber == null){
            return Boolean.FALSE;
        }

        return contactNumber.startsWith("+234");
    }

    // Hidden Activity API reached through reflection; failures are ignored.
    public static void convertActivityFromTranslucent(Activity activity) {
        // Any Throwable, including a missing method on a platform version, leaves the activity
        // unchanged.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        convertToTranslucentByReflection(activity);
    }

    // Hidden Activity API reached through reflection; failures are ignored.
    private static void convertToTranslucentByReflection(Activity activity) {
        // Fetches the activity's own options through a hidden getter and passes them back,
        // together with a null listener, to the hidden convertToTranslucent.
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> listenerClass = null;
            for (Class<?> clazz : classes) {
                // The listener type is found by simple-name match among nested classes of
                // Activity; if several match, the last one found wins.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }


    /**
     * Lets callers of the register dialog learn which button was pressed.
     */
    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }

    /**
     * Shared cancel path; the action argument is not used.
     */
    private static void dismissAndCancel(ConfirmCallback callback, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Login shows the same dialog as registration.
     */
    public static void showLoginDialog(Context context, ConfirmCallback callback) {
        showRegisterDialog(context, callback);
    }

    public static void showRegisterDialog(Context context) {
        showRegisterDialog(context, null);
    }

    /**
     * Confirm dismisses the dialog, calls onConfirm and then starts the number verification
     * screen. Cancel dismisses and calls onCancel. A null callback only skips the notifications.
     */
    public static void showRegisterDialog(Context context, ConfirmCallback callback) {
        DialogHelper.showMessageDialogWithTwoButtons(context, R.string.register_title, R.string.register_description, R.string.continue_string,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Dismissal comes before the activity start, so the dialog is not left on
                        // screen behind the new screen.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        Intent intent = new Intent(context, VerifyNumberActivityV2.class);
                        context.startActivity(intent);
                    }
                }, R.string.cancel, (dialog, action) -> dismissAndCancel(callback, dialog, action));
    }

    public interface LocationCallback {

        void onLocation(Location location);
    }

    /**
     * Asks an IP-based lookup service for an approximate position through Retrofit asynchronously.
     * A failed request is ignored, so the callback may never run.
     */
    public static void fetchUserLocation(LocationCallback validationCallback) {

        IpApiServices.getIpApiRetrofit().create(CountryCodeApi.class)
                .getData()
                .enqueue(new Callback<CountryCodeData>() {
                    @Override
                    public void onFailure(Call<CountryCodeData> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<CountryCodeData> call, Response<CountryCodeData> response) {

                        // Both coordinates are stored in preferences as floats before the callback
                        // runs, so later readers see them even when no callback was given. The
                        // Location is built with an empty provider name.
                        if (response.body() != null) {

                            FlomApplication.getPreferences().setFloat("USER_LAT", response.body().lat);
                            FlomApplication.getPreferences().setFloat("USER_LON", response.body().lon);
                            if (validationCallback != null) {
                                Location location = new Location("");
                                location.setLatitude(response.body().lat);
                                location.setLongitude(response.body().lon);
                                validationCallback.onLocation(location);
                            }
                        }
                    }
                });
    }

    /**
     * Callbacks for the async copy helpers. onProgress carries a cumulative byte count, and either
     * onFinish or onCancel ends a copy that started.
     */
    public interface ProgressCallback {

        void onStart();

        void onProgress(int progress);

        void onCancel();

        void onFinish();
    }


    /**
     * Empty implementations let callers override only the events they need.
     */
    public abstract static class ProgressCallbackAdapter implements ProgressCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Exactly one method is called per failed or completed authentication; see
     * authenticateWithBiometrics for how error codes map to these.
     */
    public interface BiometricCallback {
        void onSuccess();

        /**
         * Authentication failed or was cancelled
         */
        void onError();

        /**
         * Biometric hardware is unavailable or missing, so authentication is skipped
         */
        void onUnavailable();
    }

    /**
     * Shows the system biometric prompt, which also accepts the device credential. A success or a
     * tolerated error writes AUTHENTICATED_UNTIL as now plus one minute, which
     * isAuthenticationValid then checks.
     */
    public static void authenticateWithBiometrics(AppCompatActivity activity, BiometricCallback callback) {

        // The main executor delivers all prompt callbacks on the UI thread, so callback code may
        // update views directly.
        final Executor executor = ContextCompat.getMainExecutor(activity);


        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // Temporarily unavailable hardware only reports onUnavailable and stores nothing,
                // so the next call prompts again.
                if (errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }else if (errorCode == BiometricPrompt.ERROR_VENDOR
                        || errorCode == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL
                        || errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                    // When no credential or biometric is enrolled, or a vendor error occurs,
                    // access is granted for one minute as if the user had authenticated.
                    Calendar instance = Calendar.getInstance();
                    instance.add(Calendar.MINUTE, 1);
                    FlomApplication.getPreferences().putLong("AUTHENTICATED_UNTIL",
                            instance.getTimeInMillis());
                    if (callback != null) {
                        callback.onSuccess();
                    }

                } else if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT) {
                    // Missing hardware sets a lasting flag, after which isAuthenticationValid
                    // always returns true without any prompt.
                    FlomApplication.getPreferences().putBoolean("AUTHENTICATION_UNAVAILABLE", true);
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                } else {

                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            // A rejected attempt only calls super; the prompt stays open for another try and the
            // callback is not told.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                // Success stores a one-minute window starting now; each success moves the window
                // forward from the current time.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.MINUTE, 1);
                FlomApplication.getPreferences().putLong("AUTHENTICATED_UNTIL",
                        instance.getTimeInMillis());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

        });
        // Allowing DEVICE_CREDENTIAL lets the user fall back to the screen lock.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.biometric_authentication_required))
                .setDescription((activity.getString(R.string.you_need_to_authenticate_before_using_feature)))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();

        biometricPrompt.authenticate(promptInfo);

    }

    /**
     * Every event carries the current user's phone number, then the map entries. A map key
     * "phone_number" is put later and replaces it. A current user must exist in UserSession.
     */
    public static void logAnalyticsEvent(Context context, Map<String, String> eventsMap, String eventName){

        Bundle bundle = new Bundle();
        // Null maps are allowed; the event is then logged with only the phone number.
        bundle.putString("phone_number", UserSession.getInstance().getCurrentUser().phoneNumber);
        if(eventsMap != null) {
            for (Map.Entry<String, String> entry : eventsMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);

    }

    /**
     * Performs blocking network I/O on the calling thread, so it must not be called on the main
     * thread. An IOException returns null, and so does a response that BitmapFactory cannot
     * decode.
     */
    public static Bitmap downloadHttpsBitmap(String url){
        try {
            URL imgUrl = new URL(url);

            HttpsURLConnection connection
                    = (HttpsURLConnection) imgUrl.openConnection();
            // Sends the API base as the Referer header on every image request through this path.
            connection.setRequestProperty("Referer", ServerConfig.API_V1);
            connection.setDoInput(true);
            connection.connect();

            try (InputStream input
                    = connection.getInputStream()) {
                // The finally block disconnects after the stream closes, whether decoding
                // succeeded or not.
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends "https" URLs to downloadHttpsBitmap; every other URL uses a plain connection without
     * the Referer header, with the same null results on failure.
     */
    public static Bitmap downloadBitmap(String url){

        if(url.startsWith("https")){
            return downloadHttpsBitmap(url);
        }

        try {
            URL imgUrl = new URL(url);

            HttpURLConnection connection
                    = (HttpURLConnection) imgUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();

            try (InputStream input
                    = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks the wording by how far the time lies from now: today, yesterday within the same
     * calendar year, within the last six days as a weekday, or else a short day.month date.
     */
    public static String formatRelativeTime(long dateInMilliseconds) {
        Calendar currentTime = Calendar.getInstance();

        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(dateInMilliseconds);
        String dateTime;

        boolean sameYear = currentTime.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR);
        if (sameYear && currentTime.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
            dateTime = String.format("Today %s", formatDate("h:mm a", dateInMilliseconds));
        } else if (sameYear && currentTime.get(Calendar.DAY_OF_YEAR) - messageTime.get(Calendar.DAY_OF_YEAR) == 1) {
            // The day-of-year difference works only inside one year, so the day before the first
            // day of a year fails sameYear and falls through to the weekday check below.
            dateTime = String.format("Yesterday %s", formatDate("h:mm a", dateInMilliseconds));
        }

        else {
            // c is the date six days ago; a message on or after that day in the same year as c
            // gets a weekday label, so a previous day across a year boundary still shows its
            // weekday.
            Calendar c = Calendar.getInstance(); // This returns instance with current time.
            c.add(Calendar.DAY_OF_YEAR, -6);
            Calendar messageDateTime = Calendar.getInstance();
            messageDateTime.setTimeInMillis(dateInMilliseconds);
            if (c.get(Calendar.YEAR) == messageDateTime.get(Calendar.YEAR) && messageDateTime.get(Calendar.DAY_OF_YEAR) >= c.get(Calendar.DAY_OF_YEAR)) {
                dateTime = formatDate("EEEE h:mm a", dateInMilliseconds);
            } else {
                dateTime = formatDate("dd.MM.", dateInMilliseconds);
            }
        }

        // Only the first marker found is lowercased: "PM" if present, otherwise "AM". Non-English
        // locales that print other markers are left as they are.
        if (dateTime.contains("PM")) {
            dateTime = dateTime.replace("PM", "pm");
        } else if (dateTime.contains("AM")) {
            dateTime = dateTime.replace("AM", "am");
        }

        return dateTime;
    }

    /**
     * Zero and negative sizes return "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the base-1024 exponent. For 1536, log10(1536) / log10(1024) is about
        // 1.06, so it is 1, and 1536 / 1024 = 1.5 prints as "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Chooses between minutes ago, a time of day, a short weekday, and a full date by the age of
     * beginTime.
     */
    public static String formatLastSeen(long beginTime, Resources resources){

        long currentTime = System.currentTimeMillis();
        long millisDiff = currentTime-beginTime;
        String lastSeen;


        if(millisDiff < DateUtils.HOUR_IN_MILLIS){
            // Whole minutes are truncated, so a difference of 125000 ms shows 2 minutes and
            // anything under 60000 ms shows the "now" string.
            if (millisDiff / DateUtils.MINUTE_IN_MILLIS < 1) {
                lastSeen = resources.getString(R.string.now);
            } else {
                lastSeen = millisDiff / DateUtils.MINUTE_IN_MILLIS + " " + resources.getString(R.string.min_ago);
            }
        } else if(DateUtils.isToday(beginTime)){
            Timestamp timestamp = new Timestamp(beginTime);
            Date date = new Date(timestamp.getTime());
            lastSeen = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
        } else {
            Calendar c = Calendar.getInstance();
            // Days within the last four days in the same year as that cutoff show an abbreviated
            // weekday name in the default locale.
            c.add(Calendar.DAY_OF_YEAR, -4);
            Calendar messageDateTime = Calendar.getInstance();
            messageDateTime.setTimeInMillis(beginTime);
            if (c.get(Calendar.YEAR) == messageDateTime.get(Calendar.YEAR) && messageDateTime.get(Calendar.DAY_OF_YEAR) >= c.get(Calendar.DAY_OF_YEAR)) {
                Timestamp timestamp = new Timestamp(beginTime);
                Date date = new Date(timestamp.getTime());
                lastSeen = new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
            } else {
                // This pattern has no comma, so formatDate returns it without an ordinal.
                lastSeen = AppUtils.formatDate("d MMMM yyyy", beginTime);
            }
        }

        return lastSeen;
    }

    /**
     * Returns the stored thumbnail preference value as saved.
     */
    public static String getThumbnailUserPref(){
        String thumbPreference = "thumbnailUSER";
        return FlomApplication.getPreferences().getString(thumbPreference);
    }

    /**
     * Returns 1 for a connected mobile network, 2 for any other connected network, and 3 when
     * nothing is connected. A network that is only connecting counts as 3 here, unlike in
     * isNetworkConnected.
     */
    public static int getNetworkType(){

        ConnectivityManager conMgr = (ConnectivityManager) FlomApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        int networkType = 3;
        if(activeNetwork != null && activeNetwork.isConnected()) {
            networkType = 2;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 1;
            }
        }

        return networkType;
    }
}
