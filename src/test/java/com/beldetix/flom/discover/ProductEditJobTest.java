/*
 * Checks that a product's owner can edit it from its details: the edit form opens filled with the
 * saved title and price, and a new title and price reach the server. The product is published
 * through the app's call with a picked location, so the test also checks that the edit keeps that
 * location. The price picker's result is handed straight to the form instead of running the
 * picker.
 */
package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.messenger.R;
import com.google.gson.JsonObject;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The owner edits a product from its details (Edit): the form opens filled, and a new title and price are saved. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditJobTest {

    /**
     * Leaves the app signed out, as the other tests expect.
     */
    @After
    public void signOut() throws Exception {
        DiscoverTestSupport.signOut();
    }

    @Test
    public void productWithAPickedLocationIsEditedFromItsDetails() throws Exception {
        // The owner's id is used at the end to read this user's products from the server.
        String owner = DiscoverTestSupport.signIn("Ida Editor");
        // published with the location that the form's map picker gives, "longitude,latitude"
        File photo = DiscoverTestSupport.picture("stool.jpg", 0x886644);
        List<MultipartBody.Part> photos = new ArrayList<>();
        photos.add(MultipartBody.Part.createFormData("file0", photo.getName(), RequestBody.create(photo, MediaType.parse("image/jpeg"))));
        // The location is "longitude,latitude" (Berlin); the price is 30 USD, fixed, not
        // negotiable.
        String id = RetrofitServices.getRetrofitV1Service().addProduct(photos, "Oak stool", "Three legs", "c00000000000000000000002",
                0, 1, "13.405,52.52", false, "New", "public", null, null, "#stool", "0", 1, "US", "USD", 30, -1, -1,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data._id;

        ProductDetailActivity details = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("PRODUCT_ID", id)).setup().get();
        // For the owner, the Offer button reads Edit; waiting for that means the product has
        // loaded and belongs to the signed-in user.
        await(() -> DiscoverTestSupport.shows(details.findViewById(R.id.button_pay_make_offer), details.getString(R.string.edit)));
        details.findViewById(R.id.button_pay_make_offer).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        AddProductActivity form = Robolectric.buildActivity(AddProductActivity.class, edit).setup().get();
        EditText title = form.findViewById(R.id.et_product_title);
        assertEquals("Oak stool", title.getText().toString());
        // The price as the form shows it: the saved 30 with one decimal, currency and
        // negotiability.
        assertTrue(DiscoverTestSupport.shows(form.findViewById(R.id.picker_price), "30.0 USD, non negotiable"));

        title.setText("Oak stool, oiled");
        ShadowActivity shadow = shadowOf(form);
        form.findViewById(R.id.picker_price).performClick();
        // The picker that the click started gets a result directly: fixed price (type 0), 45, not
        // negotiable.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("PRICE_TYPE", 0).putExtra("PRICE", "45").putExtra("IS_PRICE_NEGOTIABLE", 0));
        form.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
        // The owner has one product, so index 0 is the edited one; the wait ends once its saved
        // name changes.
        await(() -> "Oak stool, oiled".equals(server.DiscoverApi.productsOf(owner).get(0).getAsJsonObject().get("name").getAsString()));

        JsonObject saved = server.DiscoverApi.productsOf(owner).get(0).getAsJsonObject();
        assertEquals("Oak stool, oiled", saved.get("name").getAsString());
        assertEquals(45.0, saved.getAsJsonObject("originalPrice").get("value").getAsDouble(), 0);
        // Coordinates are stored as [longitude, latitude], so index 1 is the latitude 52.52, kept
        // through the edit.
        assertEquals("52.52", saved.getAsJsonObject("location").getAsJsonArray("coordinates").get(1).getAsString());
    }
}
