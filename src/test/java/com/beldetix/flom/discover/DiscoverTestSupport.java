package com.beldetix.flom.discover;

import android.webkit.MimeTypeMap;
import app.session.StartupRepository;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

/** The discover tests' users (on the shared test server), test pictures and waiting. */
final class DiscoverTestSupport {

    private DiscoverTestSupport() {
    }

    private static final java.util.Map<String, String[]> accounts = new java.util.HashMap<>();
    private static int next;

    /** Signs a new user up through the app (TestAccounts), on a number unique to this run; returns its id. */
    static String signIn(String name) throws Exception {
        TestServer.start();
        // a number of a real area and exchange (a payment to it needs its country)
        String phone = String.format("+1202%03d%04d", 200 + (int) (System.nanoTime() / 1000 % 800), next++ % 10000);
        String[] account = {phone, name.toLowerCase().replace(' ', '_')};
        String id = TestAccounts.signUp(account[0], account[1])._id;
        accounts.put(id, account);
        knowCountry();
        return id;
    }

    /** Signs this app in again as a user that signIn made. */
    static void signInAs(String id) throws Exception {
        String[] account = accounts.get(id);
        TestAccounts.signUp(account[0], account[1]);
        knowCountry();
    }

    /** Leaves this app signed out, as the other tests expect it. */
    static void signOut() throws Exception {
        TestAccounts.signOut();
    }

    /** The startup data knows the country of the user's number, as the app's startup call leaves it. */
    private static void knowCountry() {
        String phone = FlomApplication.getPreferences().getString("PHONE_NUMBER");
        FlomApplication.getPreferences().setString("STARTUP_DATA", "{\"countries\":[{\"countryCode\":\"US\","
                + "\"conversionRate\":{\"currencyFrom\":\"USD\",\"currencyTo\":\"USD\"},"
                + "\"phoneNumbers\":[\"" + phone + "\"]}]}");
        StartupRepository.loadCachedStartupData();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        if (!map.hasExtension("jpg")) {
            Shadows.shadowOf(map).addExtensionMimeTypeMapping("jpg", "image/jpeg");
            Shadows.shadowOf(map).addExtensionMimeTypeMapping("png", "image/png");
        }
    }

    /** Publishes a marketplace product of the signed-in user with one photo, through the app's call; returns its id. */
    static String publishProduct(String title, String tags) throws Exception {
        return publishProduct(title, tags, null);
    }

    /** The same, at a place ("longitude,latitude", as the product form's map sends it). */
    static String publishProduct(String title, String tags, String location) throws Exception {
        java.util.List<okhttp3.MultipartBody.Part> photos = new java.util.ArrayList<>();
        File photo = picture(title.replace(' ', '_') + ".jpg", 0x8844aa);
        photos.add(okhttp3.MultipartBody.Part.createFormData("file0", photo.getName(),
                okhttp3.RequestBody.create(photo, okhttp3.MediaType.parse("image/jpeg"))));
        com.beldetix.flom.networking.models.ProductResponse created = app.api.RetrofitServices.getRetrofitV1Service().addProduct(photos,
                title, "Hand made", "c00000000000000000000002", 0, 1, location, false, "New", "public", null, null, tags, "0", 1,
                "US", "USD", 40, -1, -1, app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        return created.data._id;
    }

    /** Publishes a video of the signed-in user (the start command's clip), through the app's call; returns its id. */
    static String publishVideo(String title) throws Exception {
        File clip = new File("src/test/resources/actions/lamp-video.mp4");
        okhttp3.MultipartBody.Part video = okhttp3.MultipartBody.Part.createFormData("video", clip.getName(),
                okhttp3.RequestBody.create(clip, okhttp3.MediaType.parse("video/mp4")));
        com.beldetix.flom.networking.models.ProductResponse created = app.api.RetrofitServices.getRetrofitV1Service().addVideo(video,
                title, "A short clip", "1", 0, null, "public", null, null, "#clip", "0", null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        return created.data._id;
    }

    /** Whether a view or one of its children shows that text. */
    static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A small picture file of that name and colour in the app's cache folder. */
    static File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 24; y++) image.setRGB(x, y, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** Runs the main looper (where the app's calls answer) until the condition holds, for up to 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
