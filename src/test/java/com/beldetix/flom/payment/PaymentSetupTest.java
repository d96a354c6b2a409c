/*
 * Tests, run under Robolectric against the test server, for the card and billing-address screens.
 * The first test clicks the state picker on the state-and-zip screen, hands a picked state back as
 * the picker's result, types a zip and submits. It then checks the result intent and the state
 * code stored on the session user. The second test saves a card for one new account, then counts
 * address suggestions for "marina" as that account and as a second fresh account. After each test,
 * tearDown signs out so no screen or session carries over into the next test.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import app.session.UserSession;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.payment.CreditCardViewModel;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The card form suggests the billing addresses the user saved with a card, and only the user's own. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSetupTest {

    @After
    public void tearDown() throws Exception {
        // Destroys the screens opened through PaymentTestSupport.open, clears preferences and
        // drops the session user. Without it, the account signed in by one test would still be
        // current in the next.
        PaymentTestSupport.signOut();
    }

    /**
     * Uses a fresh view model on each call, so an earlier call's suggestions never leak into the
     * count. The address is typed only after the country lookup for "411111" has filled
     * getCountry, so the change is handled with a country already in place.
     */
    private static int suggestionsFor(String typed) {
        Application app = RuntimeEnvironment.getApplication();
        CreditCardViewModel form = new CreditCardViewModel(app);
        form.lookupCardCountry("411111", app);
        idleUntil(() -> form.getCountry().getValue() != null);
        form.onBillingAddressChange(typed);
        // Advances the main looper 300 ms, so work that the address change posts with a delay
        // becomes due and runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        idleUntil(() -> form.getAddressSuggestions().getValue() != null);
        // The count is of the list for this user only; an empty list (0) still counts as an
        // answer, because the wait above is only for non-null.
        return form.getAddressSuggestions().getValue().size();
    }

    @Test
    public void stateAndZipComeBackWithTheStateNameTheProfileShows() throws Exception {
        // The phone is "+1202557" plus the last four digits of nanoTime, zero-padded; for example,
        // a nanoTime ending in 0042 gives "+12025570042".
        PaymentTestSupport.account(String.format("+1202557%04d", System.nanoTime() % 10000), "zip" + System.nanoTime());
        StateAndZipCodeActivity screen = PaymentTestSupport.open(StateAndZipCodeActivity.class, null);
        PaymentTestSupport.click(screen.findViewById(R.id.btn_select_state).findViewById(R.id.llButton));
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent picked = new Intent().putExtra("STATE_CODE", "CA").putExtra("STATE_NAME", "California");
        // Delivers the picked state to the screen as the OK result of the activity the button just
        // started for a result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ((EditText) screen.findViewById(R.id.et_zip_code)).setText("94105");
        PaymentTestSupport.click(screen.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        // The screen sets its result and finishes on submit, so the result intent can be read only
        // after isFinishing turns true.
        idleUntil(screen::isFinishing);
        Intent result = shadow.getResultIntent();
        assertEquals("California", result.getStringExtra("STATE_NAME"));
        assertEquals("94105", result.getStringExtra("ZIP_CODE"));
        // The result intent carries the state name, while the session user is checked for the
        // code, so both must be written.
        assertEquals("CA", UserSession.getInstance().getCurrentUser().stateCode);
    }

    @Test
    public void savedBillingAddressIsSuggestedToItsOwnerOnly() throws Exception {
        PaymentTestSupport.account(PaymentTestSupport.newPhone(), "card" + System.nanoTime());
        // The card is saved straight through the V2 API as the signed-in first account, and the
        // test requires body code 1 before it looks for suggestions.
        assertEquals(1, RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("4111111111111111",
                "12/40", "123", "Ada", "Owner", "12 Marina Road", "101001"),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().code);
        assertEquals(1, suggestionsFor("marina"));
        // Signing up a second account replaces the session user, so the lookup below runs as
        // someone who never saved an address.
        PaymentTestSupport.account(PaymentTestSupport.newPhone(), "other" + System.nanoTime());
        assertEquals(0, suggestionsFor("marina"));
    }
}
