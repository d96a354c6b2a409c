/*
 * Robolectric tests that drive AddProductActivity the way a user would, then check what reached
 * the shared test server through server.DiscoverApi. fillForm answers each picker the form
 * launches with a canned result, in the order the form opens them: the media picker first (started
 * by the blank form itself), then category, condition, tags and an optional price, before pressing
 * the primary button. The tests then check that a full product is stored and its photos are served
 * back, that a product without a price is refused both by the form and by the server, and that a
 * draft saved before a price is chosen reopens without one. Each test signs in through
 * DiscoverTestSupport, and the @After hook signs out so the next test starts with no session.
 */
package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.util.ErrorMessages;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.ProductResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AddProductJobTest {

    @org.junit.After
    public void signOut() throws Exception {
        DiscoverTestSupport.signOut();
    }

    /**
     * Subcategory id handed back by the category picker; the stored product's category _id is
     * compared with it, and the direct request in productWithoutPriceIsRefused reuses it.
     */
    private static final String PHONES = "c00000000000000000000002";

    /** Fills the form as its pickers return, leaving the price out unless one is given. */
    private static AddProductActivity fillForm(String title, String price, File... photos) {
        // setup() takes the activity through create, start and resume, so by the time it returns
        // the form has already started its media picker.
        AddProductActivity activity = Robolectric.buildActivity(AddProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // a blank form opens the media picker first
        ArrayList<MediaFile> media = new ArrayList<>();
        // Photos keep the order they are passed in, which is the order the first test expects in
        // the server's file array (sent[i] against files[i]).
        for (File photo : photos) media.add(new MediaFile(Uri.fromFile(photo), MediaFile.Type.IMAGE, photo.getName(), 0));
        // getNextStartedActivityForResult hands back the started activities in sequence, so each
        // picker must be opened by its click before receiveResult answers it; reordering the steps
        // would deliver a result to the wrong picker.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("MEDIA_FILES", media));
        ((EditText) activity.findViewById(R.id.et_product_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_product_description)).setText("Polished, with a linen shade");
        ((EditText) activity.findViewById(R.id.et_number_of_items)).setText("2");
        activity.findViewById(R.id.picker_category).performClick();
        Gson gson = new Gson();
        // The casts select putExtra's Parcelable overload for the Category objects that Gson
        // builds from the inline JSON.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("CHOSEN_PARENT_CATEGORY", (android.os.Parcelable) gson.fromJson("{\"_id\":\"c00000000000000000000001\",\"name\":\"Electronics\"}", Category.class))
                .putExtra("CHOSEN_SUBCATEGORY", (android.os.Parcelable) gson.fromJson("{\"_id\":\"" + PHONES + "\",\"name\":\"Phones\",\"parentId\":\"c00000000000000000000001\"}", Category.class)));
        activity.findViewById(R.id.picker_condition).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("PRODUCT_CONDITION", "New"));
        activity.findViewById(R.id.picker_tags).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("TAGS", new EnterTagsActivity.TagsResult("#brasslamp #home")));
        // With a null price the price picker is never opened, so the form is submitted with no
        // price chosen.
        if (price != null) {
            activity.findViewById(R.id.picker_price).performClick();
            // The price goes in as the string "25"; the first test expects it stored as 25.0 with
            // currency USD.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra("PRICE_TYPE", 0).putExtra("PRICE", price).putExtra("IS_PRICE_NEGOTIABLE", 0));
        }
        // Pressing the primary button in bottom_controls submits the form; the activity is
        // returned so a caller can inspect it after the submit.
        activity.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
        return activity;
    }

    @Test
    public void productWithTwoPhotosPriceAndTagsIsStoredAndItsPhotosServedBack() throws Exception {
        // signIn returns the user's id, which productsOf uses to list that user's products on the
        // server.
        String ada = DiscoverTestSupport.signIn("Ada Brass");
        // Each picture gets a different colour, so the two files' bytes differ and a swapped order
        // would fail the byte comparison.
        File red = DiscoverTestSupport.picture("red.jpg", 0xcc2222);
        File green = DiscoverTestSupport.picture("green.png", 0x22cc22);
        // the screen removes its media files once they are uploaded
        byte[][] sent = {Files.readAllBytes(red.toPath()), Files.readAllBytes(green.toPath())};

        fillForm("Brass lamp", "25", red, green);
        // The upload finishes off the test thread, so the test polls the server until the product
        // appears rather than asserting at once.
        await(() -> server.DiscoverApi.productsOf(ada).size() > 0);

        JsonArray mine = server.DiscoverApi.productsOf(ada);
        assertEquals(1, mine.size());
        JsonObject product = mine.get(0).getAsJsonObject();
        assertEquals("Brass lamp", product.get("name").getAsString());
        assertEquals("#brasslamp #home", product.get("tags").getAsString());
        assertEquals(25.0, product.getAsJsonObject("originalPrice").get("value").getAsDouble(), 0);
        assertEquals("USD", product.getAsJsonObject("originalPrice").get("currency").getAsString());
        assertEquals(PHONES, product.getAsJsonObject("category").get("_id").getAsString());
        assertEquals(3, product.getAsJsonObject("moderation").get("status").getAsInt());
        JsonArray files = product.getAsJsonArray("file");
        assertEquals(2, files.size());
        // each photo is served back, byte for byte, where the app fetches product files
        for (int i = 0; i < 2; i++) {
            String name = files.get(i).getAsJsonObject().getAsJsonObject("file").get("nameOnServer").getAsString();
            // The base URL comes from the flom.server system property, so these tests need that
            // property set to the running test server.
            try (InputStream in = new URL(System.getProperty("flom.server") + "/v1/api/v2/product/file/" + name).openStream()) {
                assertArrayEquals(sent[i], in.readAllBytes());
            }
        }
    }

    @Test
    public void productWithoutPriceIsRefused() throws Exception {
        String grace = DiscoverTestSupport.signIn("Grace Priceless");
        AddProductActivity activity = fillForm("Unpriced lamp", null, DiscoverTestSupport.picture("blue.jpg", 0x2222cc));
        // The pause gives any work started by the click time to run, and idling the main looper
        // delivers its callbacks, so the server check below is not made too early.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // the form marks the price, by its word, and sends nothing
        assertEquals(0, server.DiscoverApi.productsOf(grace).size());
        // Validation is expected to paint only the price picker's title in red_secondary, while
        // other labels such as the product title keep their colour.
        int red = ContextCompat.getColor(activity, R.color.red_secondary);
        assertEquals(red, findTitleColor(activity));
        assertEquals("Price", ((TextView) activity.findViewById(R.id.picker_price).findViewById(R.id.tv_title)).getText().toString());
        TextView titleLabel = activity.findViewById(R.id.tv_product_title);
        assertNotEquals(red, titleLabel.getCurrentTextColor());
        // Publish and Save stand at the window's bottom, below the form's fields
        View controls = activity.findViewById(R.id.bottom_controls);
        // The controls' bottom matches the content view's height and their top is nonzero, so they
        // sit at the window's bottom rather than at its top.
        assertEquals(activity.findViewById(android.R.id.content).getHeight(), controls.getBottom());
        assertNotEquals(0, controls.getTop());

        // and the server refuses a published product without a price with the app's message
        Response<ProductResponse> response = RetrofitServices.getRetrofitV1Service().addProduct(Collections.emptyList(),
                "Unpriced lamp", "No price given", PHONES, 0, 1, null, false, "New", "public", null, null, "", "0", 1,
                "NG", "NGN", -1, -1, -1, RequestHeaders.getHeaders(activity)).execute();
        assertEquals(400150, response.body().code);
        assertEquals("No product price", ErrorMessages.getErrorMessage(activity.getResources(), response.body().code));
        assertEquals(0, server.DiscoverApi.productsOf(grace).size());
    }

    @Test
    public void aDraftSavedWithoutAPriceReopensWithNoPriceChosen() throws Exception {
        DiscoverTestSupport.signIn("Nia Drafts");
        // This form receives no CONTENT_DRAFT extra, and only its title is filled in before the
        // draft is saved.
        AddProductActivity form = Robolectric.buildActivity(AddProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_product_title)).setText("Clay vase");
        // the app goes to the background before a price is picked
        form.saveDraftLocally();
        // The draft is read back from the app's preferences, where saveDraftLocally left it.
        ContentDraft draft = FlomApplication.getPreferences().getContentDraft();

        // Passing the draft as CONTENT_DRAFT makes the new form restore its title, while the price
        // picker's selection text stays empty.
        AddProductActivity reopened = Robolectric.buildActivity(AddProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class).putExtra("CONTENT_DRAFT", draft)).setup().get();
        assertEquals("Clay vase", ((EditText) reopened.findViewById(R.id.et_product_title)).getText().toString());
        TextView priceChosen = reopened.findViewById(R.id.picker_price).findViewById(R.id.tv_selection);
        assertEquals("", priceChosen.getText().toString());
    }

    private static int findTitleColor(AddProductActivity activity) {
        // Reads the colour of the price picker's title, which validation changes when no price was
        // chosen.
        return ((TextView) activity.findViewById(R.id.picker_price).findViewById(R.id.tv_title)).getCurrentTextColor();
    }
}
