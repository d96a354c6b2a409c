/*
 * Checks that a verified phone number sets up the session. Preferences get the token, the verified
 * and phone-done flags, the support user's id and a role, and the current user is kept in memory.
 * Responses are built from JSON with Gson into the same response type the network code parses. A
 * merchantData list gives role 2 and its absence role 1. A response with no user object still
 * stores the token and role. Preferences are cleared after each test so stored values don't carry
 * into the next.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Builds the data part of a verified response. merchantData is spliced into the JSON raw, so
     * it must be empty or begin with a comma.
     */
    private static ValidatePhoneNumberResponse.Data verified(String merchantData) {
        String json = "{\"code\":1,\"data\":{"
                + "\"userData\":{\"userId\":\"u-1\",\"tkn\":\"token-1\",\"phoneNumber\":\"2348000000001\"},"
                + "\"supportUser\":{\"_id\":\"s-1\",\"phoneNumber\":\"2348000000009\"},"
                + "\"user\":{\"_id\":\"u-1\",\"name\":\"Ada\",\"userName\":\"ada\",\"phoneNumber\":\"2348000000001\"}"
                + merchantData + "}}";
        return new Gson().fromJson(json, ValidatePhoneNumberResponse.class).data;
    }

    @After
    public void tearDown() {
        FlomApplication.getPreferences().clearAll();
    }

    @Test
    public void verifiedPhoneStoresTokenUserAndRole() {
        UserSession session = UserSession.getInstance();
        AppPreferences prefs = FlomApplication.getPreferences();

        // One merchant in merchantData is enough for role 2.
        assertTrue(session.onPhoneVerified(verified(",\"merchantData\":[{\"merchantName\":\"Ada Shop\"}]")));
        assertEquals("token-1", prefs.getString("TOKEN"));
        assertTrue(prefs.getBoolean("IS_USER_VERIFIED"));
        assertTrue(prefs.getBoolean("PHONE_NUMBER_DONE"));
        assertEquals("s-1", prefs.getString("SUPPORT_USER_ID"));
        assertEquals(2, prefs.getInt("USER_ROLE"));
        assertEquals("u-1", session.getCurrentUser()._id);
        assertEquals("Ada", session.getCurrentUser().name);

        // Verifying again through the same instance, without merchantData, overwrites the stored
        // role with 1.
        assertTrue(session.onPhoneVerified(verified("")));
        assertEquals(1, prefs.getInt("USER_ROLE"));
    }

    @Test
    public void verifiedPhoneWithoutUserStillStoresTokenAndRole() {
        // Unlike verified(), this response has no user object, only userData and supportUser.
        String json = "{\"code\":1,\"data\":{"
                + "\"userData\":{\"userId\":\"u-2\",\"tkn\":\"token-2\",\"phoneNumber\":\"2348000000002\"},"
                + "\"supportUser\":{\"_id\":\"s-1\",\"phoneNumber\":\"2348000000009\"}}}";
        AppPreferences prefs = FlomApplication.getPreferences();

        assertTrue(UserSession.getInstance().onPhoneVerified(
                new Gson().fromJson(json, ValidatePhoneNumberResponse.class).data));
        assertEquals("token-2", prefs.getString("TOKEN"));
        assertTrue(prefs.getBoolean("IS_USER_VERIFIED"));
        assertEquals(1, prefs.getInt("USER_ROLE"));
    }
}
