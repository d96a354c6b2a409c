/*
 * Fills in CreditCardViewModel field by field and reads its LiveData after idling the main looper.
 * The checks cover card brand and number, expiry, number length and CVV, and the zip code against
 * the card's country. The country reply is delivered by building the view model's own nested
 * callback through reflection and calling onResponse on it directly, so no lookup reply has to
 * come from the network.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.networking.models.CreditCardCountryResponse;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CreditCardViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The expiry is built relative to today in MM/yy, so expiry(1) is a year ahead, expiry(-1) a
     * year back and expiry(0) is this month.
     */
    private static String expiry(int yearsFromNow) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, yearsFromNow);
        return new SimpleDateFormat("MM/yy", Locale.getDefault()).format(date.getTime());
    }

    /**
     * Every field is filled with a usable value, and only the zip code varies from test to test.
     */
    private CreditCardViewModel filledForm(String zip) {
        CreditCardViewModel form = new CreditCardViewModel(app);
        form.setCreditCardNumber("4111 1111 1111 1111", app);
        form.onExpDateChange(expiry(1));
        form.onCvvChange("123");
        form.onFirstNameChange("Ada");
        form.onLastNameChange("Lovelace");
        form.onZipCodeChange(zip);
        form.onBillingAddressChange("1 Main Street");
        return form;
    }

    /** Hands the view model's own card-country callback the reply the BIN lookup would give. */
    @SuppressWarnings("unchecked")
    private static void cardCountryReply(CreditCardViewModel form, String country) throws Exception {
        CreditCardCountryResponse body = new CreditCardCountryResponse();
        body.code = 1;
        CreditCardCountryResponse.CountryCode data = body.new CountryCode();
        data.setCountryCode(country);
        body.setData(data);
        // The constructor is looked up by its parameter types, a CreditCardViewModel and a
        // Context, and the instance is made from the form under test and the application.
        Constructor<?> make = Class.forName("app.payment.CreditCardViewModel$CardCountryCallback")
                .getDeclaredConstructor(CreditCardViewModel.class, android.content.Context.class);
        make.setAccessible(true);
        ((Callback<CreditCardCountryResponse>) make.newInstance(form, RuntimeEnvironment.getApplication()))
                .onResponse(RetrofitServices.getRetrofitV1Service().getCreditCardCountry("411111111",
                        RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())), Response.success(body));
        // Idling lets LiveData updates posted by the callback arrive before the assertions read
        // them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void completeCardFormIsValidUntilARuleBreaks() {
        CreditCardViewModel form = filledForm("SW1A 1AA");
        ShadowLooper.idleMainLooper();
        assertEquals("Visa", form.getCardBrand());
        assertEquals(Integer.valueOf(1), form.getCardTypeIcon().getValue());
        assertEquals("4111111111111111", form.getCardNumber());
        // No country has been looked up yet, so the zip "SW1A 1AA" is not checked against any
        // pattern.
        assertTrue(form.getFormValid().getValue()); // no zip pattern known for the card yet

        form.onExpDateChange(expiry(-1));
        assertTrue(form.getExpired().getValue());
        assertFalse(form.getFormValid().getValue());
        // An expiry in the current month does not count as expired, and the form becomes valid
        // again.
        form.onExpDateChange(expiry(0)); // a card expiring this month is still good
        assertFalse(form.getExpired().getValue());
        assertTrue(form.getFormValid().getValue());

        // Twelve digits are too short. Length is only judged once validateCardNumberLength is
        // called, and idling delivers the new brand and the too-short flag.
        form.setCreditCardNumber("5500 0000 0000", app);
        form.validateCardNumberLength();
        ShadowLooper.idleMainLooper();
        assertEquals("MasterCard", form.getCardBrand());
        assertTrue(form.getCardNumberTooShort().getValue());
        // A two-digit CVV, together with the short number, leaves the form invalid.
        form.onCvvChange("12");
        assertFalse(form.getFormValid().getValue());
    }

    @Test
    public void anExpiryMonthOutsideOneToTwelveIsRefused() {
        CreditCardViewModel form = filledForm("SW1A 1AA");
        // Month 13 counts as expired even though the year 30 lies in the future.
        form.onExpDateChange("13/30");
        assertTrue(form.getExpired().getValue());
        assertFalse(form.getFormValid().getValue());
    }

    @Test
    public void zipCodeMustFitTheCardsCountry() throws Exception {
        CreditCardViewModel form = filledForm("1234A");
        // Once the country is US, "1234A" fails, while "94105-1234" passes and makes the whole
        // form valid.
        cardCountryReply(form, "US");
        assertEquals("US", form.getCountry().getValue());
        assertFalse(form.validateZipCode());
        form.onZipCodeChange("94105-1234");
        assertTrue(form.getZipValid().getValue());
        assertTrue(form.getFormValid().getValue());

        // Changing the country to CA checks the stored zip again, and the US-style zip now fails
        // until "K1A 0B6" is entered.
        cardCountryReply(form, "CA");
        assertFalse(form.validateZipCode());
        form.onZipCodeChange("K1A 0B6");
        assertTrue(form.getFormValid().getValue());
    }
}
