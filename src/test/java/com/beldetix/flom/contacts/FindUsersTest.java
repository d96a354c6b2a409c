/*
 * Signs up one user, clears the preferences and signs up a second, then looks up the first through
 * the profile view model. The lookup is run once by username in capitals and once by merchant
 * code, each time polling until the profile is filled and then checking its id and phone number.
 */
package com.beldetix.flom.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.membership.UserProfileViewModel;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestAccounts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Another user is found by the username or merchant code the server gave him. */
@RunWith(RobolectricTestRunner.class)
public class FindUsersTest {

    @org.junit.After
    public void signOut() throws Exception {
        TestAccounts.signOut();
    }

    @Test
    public void aUserIsFoundByUsernameOrMerchantCode() throws Exception {
        // Clearing preferences between the sign-ups drops the first session, so the finder is the
        // user who is signed in.
        FlomApplication.getPreferences().clearAll();
        UserModel other = TestAccounts.signUp("+15550190061", "find_me_user");
        FlomApplication.getPreferences().clearAll();
        TestAccounts.signUp("+15550190060", "finder_user");

        UserProfileViewModel model = new UserProfileViewModel(RuntimeEnvironment.getApplication());
        // The username is searched in upper case though it was created in lower case, so the
        // lookup must ignore case.
        for (String term : new String[]{"FIND_ME_USER", other.merchantCode}) {
            // Resetting the value to null keeps the previous term's user from ending the wait at
            // once.
            model.getProfileUser().setValue(null);
            model.loadUserByUsername(term);
            // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds,
            // let the posted result arrive.
            for (int i = 0; i < 100 && model.getProfileUser().getValue() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertNotNull(term, model.getProfileUser().getValue());
            assertEquals(other._id, model.getProfileUser().getValue()._id);
            assertEquals("+15550190061", model.getProfileUser().getValue().phoneNumber);
        }
    }
}
