/*
 * Signs the same number up twice with preferences cleared in between, and checks that the server
 * returns the same account and username but a different token.
 */
package com.beldetix.flom.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestAccounts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @org.junit.After
    public void signOut() throws Exception {
        TestAccounts.signOut();
    }

    @Test
    public void aNumberSigningInAgainReachesTheSameAccount() throws Exception {
        // Starts from empty preferences, so no earlier test's token is in play.
        FlomApplication.getPreferences().clearAll();
        UserModel first = TestAccounts.signUp("+15550190001", "signin_again");
        String firstToken = FlomApplication.getPreferences().getToken();
        // Drops the first token, so the second signUp starts with no stored session.
        FlomApplication.getPreferences().clearAll();
        UserModel second = TestAccounts.signUp("+15550190001", "signin_again");
        assertEquals(first._id, second._id);
        assertEquals("signin_again", second.userName);
        // The second sign-in yields a token that differs from the first.
        assertNotEquals(firstToken, FlomApplication.getPreferences().getToken());
    }
}
