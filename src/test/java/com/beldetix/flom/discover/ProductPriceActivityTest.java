/*
 * Tests the price picker on its own: it is opened with the extras the add screen passes and its
 * primary button is pressed. A good price finishes it with RESULT_OK and the chosen values; a bad
 * one keeps it open with an error dialog. The user is set up before each test as one with a
 * Nigerian number, whose cached startup data maps the country to NGN, so the bounds checked are
 * the ones the picker applies for that user.
 */
package com.beldetix.flom.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.session.StartupRepository;
import app.session.UserSession;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class ProductPriceActivityTest {

    /**
     * The picker reads the user's country from the cached startup data, so the number and the data
     * are set and loaded before each test.
     */
    @Before
    public void nigerianUser() {
        // A user with a Nigerian number, whose country the cached startup data knows.
        FlomApplication.getPreferences().setString("PHONE_NUMBER", "+2348000000000");
        FlomApplication.getPreferences().setString("STARTUP_DATA", "{\"countries\":[{\"countryCode\":\"NG\","
                + "\"conversionRate\":{\"currencyFrom\":\"USD\",\"currencyTo\":\"NGN\"},"
                + "\"phoneNumbers\":[\"+2348000000000\"]}]}");
        StartupRepository.loadCachedStartupData();
        UserSession.getInstance().getCurrentUser();
    }

    /** Opens the picker with the extras AddProductActivity passes and presses the primary button. */
    private Activity pick(int priceType, String price, String min, String max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPriceActivity.class);
        intent.putExtra("PRICE", price);
        intent.putExtra("MIN_PRICE", min);
        intent.putExtra("MAX_PRICE", max);
        intent.putExtra("IS_PRICE_NEGOTIABLE", 0);
        intent.putExtra("PRICE_TYPE", priceType);
        Activity activity = Robolectric.buildActivity(ProductPriceActivity.class, intent).setup().get();
        activity.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
        // Idled so the dialog or the finish that the click posts has happened before the checks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * An exact match of a text view's text, unlike DiscoverTestSupport.shows, which matches a
     * substring.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Dismissing the dialog matters: the next refusal takes the latest dialog again, and a stale
     * one left over would fail the isShowing check instead of passing wrongly.
     */
    private static void assertRefused(Activity activity, int message) {
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(message)));
        dialog.dismiss();
    }

    @Test
    public void returnsTheChosenPriceToTheAddScreen() {
        Activity activity = pick(0, "1500", "-1", "-1");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1500", result.getStringExtra("PRICE"));
        assertEquals(0, result.getIntExtra("PRICE_TYPE", -1));
        assertEquals(0, result.getIntExtra("IS_PRICE_NEGOTIABLE", -1));
    }

    @Test
    public void refusesUnsetOutOfBoundsAndInvertedPrices() {
        assertRefused(pick(0, "-1", "-1", "-1"), R.string.price_not_set_error_message);
        // For this user a fixed price must be from 50 up, so 49.99 is refused and 50 passes below;
        // 50000.01 is over the top.
        assertRefused(pick(0, "49.99", "-1", "-1"), R.string.price_range_error_message);
        assertRefused(pick(0, "50000.01", "-1", "-1"), R.string.price_range_error_message);
        // A range with no minimum is refused before its maximum is checked; a minimum of 500 with
        // no maximum, or with 400, is refused next.
        assertRefused(pick(1, "-1", "-1", "-1"), R.string.min_price_not_set_error_message);
        assertRefused(pick(1, "-1", "500", "-1"), R.string.max_price_not_set_error_message);
        assertRefused(pick(1, "-1", "500", "400"), R.string.max_price_lower_than_min_error_message);
        assertTrue(pick(0, "50", "-1", "-1").isFinishing());

        // A range with equal ends passes and is always reported negotiable.
        Activity range = pick(1, "-1", "500", "500");
        assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());
        assertEquals(1, shadowOf(range).getResultIntent().getIntExtra("IS_PRICE_NEGOTIABLE", -1));
    }
}
