package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.testing.Gps;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A product's travel times, counted from the device's fix. Its own class: the device's GPS (Gps) gives
 * this test a sandbox of its own, whose copy of the server's classes holds none of the server's data,
 * so it reaches the server through the app's calls alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gps.class)
public class ProductTravelTimesTest {

    @org.junit.After
    public void signOut() throws Exception {
        DiscoverTestSupport.signOut();
    }

    @Test
    public void travelTimesToAProductNearTheDeviceAreCountedFromTheDevicesFix() throws Exception {
        DiscoverTestSupport.signIn("Sam Kettles");
        // a kettle in San Francisco, picked on the product form's map (longitude, latitude)
        String productId = DiscoverTestSupport.publishProduct("Copper kettle", "#kettle", "-122.4193,37.7793");

        // a buyer whose device has a fix there
        ProductDetailActivity details = openBesideTheDevicesFix(productId, "Lee Nearby");
        TextView car = details.findViewById(R.id.tv_distance_car);
        await(() -> car.getText().length() > 0);
        assertEquals("1 min", car.getText().toString());
        assertEquals("1 min", ((TextView) details.findViewById(R.id.tv_distance_walk)).getText().toString());
    }

    @Test
    public void aProductWithNoPlaceOpensBesideTheDevicesFixWithNoTravelTimes() throws Exception {
        DiscoverTestSupport.signIn("Pat Noplace");
        String productId = DiscoverTestSupport.publishProduct("Wool scarf", "#scarf");

        // the device's fix reaches onLocationChanged, for a product that names no place
        ProductDetailActivity details = openBesideTheDevicesFix(productId, "Kim Nearby");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Wool scarf", ((TextView) details.findViewById(R.id.product_name_tv)).getText().toString());
        assertEquals("", ((TextView) details.findViewById(R.id.tv_distance_car)).getText().toString());
    }

    @Test
    public void aProfilesTravelTimesAreCountedToItsPlace() throws Exception {
        DiscoverTestSupport.signIn("Rae Visitor");
        app.membership.UserProfileViewModel profile = new app.membership.UserProfileViewModel(RuntimeEnvironment.getApplication());
        // from the device's fix in San Francisco to a profile's place there (latitude, longitude each)
        profile.loadTravelDurations(37.7793, -122.4193, 37.7793, -122.4193);
        await(() -> profile.getTravelDurations().getValue() != null);
        assertEquals("1 min", profile.getTravelDurations().getValue().getDurations().getDriving());
    }

    /**
     * The product's details as the search opens them (with the product), for a buyer whose device
     * has a fix in San Francisco and who let the app use its location as the product form asks.
     */
    private static ProductDetailActivity openBesideTheDevicesFix(String productId, String buyer) throws Exception {
        Product product = RetrofitServices.getRetrofitV1Service().getProductInfo(productId,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data;
        DiscoverTestSupport.signIn(buyer);
        Application device = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(device).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Gps.fix(device, 37.7793, -122.4193);
        Intent intent = new Intent(device, ProductDetailActivity.class).putExtra("PRODUCT", product);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }
}
