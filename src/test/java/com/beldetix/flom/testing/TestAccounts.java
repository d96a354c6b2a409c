package com.beldetix.flom.testing;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.crypto.TextCipher;
import app.session.UserSession;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs a user up (or in again) against the test server the way the app does it: the app's own
 * Retrofit calls (presend, the number, the SMS code read from the server's console, the user update
 * of the onboarding) and its own session code (UserSession.onPhoneVerified, AppPreferences), so that
 * a test can start signed in. Call from a Robolectric test.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    /**
     * Signs up the number (e.g. "+15550100001"; signs in again if it has an account) with that
     * username and a date of birth, and leaves the app signed in past the onboarding.
     */
    public static UserModel signUp(String phone, String username) throws Exception {
        TestServer.start();
        FlomApplication.getPreferences().setBoolean("IS_LEGAL_CONFIRMED", true);
        String dialCode = "+" + PhoneNumberUtil.getInstance().parse(phone, null).getCountryCode();
        String number = UserSession.getInstance().saveFormattedPhone(dialCode, phone.substring(dialCode.length()));
        String code;
        try (Console console = Console.watch()) {
            JustBaseModel presend = RetrofitServices.getRetrofitV1Service()
                    .presend(RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
            check(presend, "presend");
            JustBaseModel sent = RetrofitServices.getRetrofitV1Service().sendPhoneNumber(dialCode + number, "1",
                    UserSession.getAndroidId(RuntimeEnvironment.getApplication()), app.util.HashUtil.signTimestamp(presend.time), null,
                    RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
            check(sent, "presendphonenumber");
            code = console.smsCode(dialCode + number);
        }
        ValidatePhoneNumberResponse verified = RetrofitServices.getRetrofitV1Service().phoneNumberValidate(dialCode + number,
                UserSession.getAndroidId(RuntimeEnvironment.getApplication()), FlomApplication.getPreferences().getPushToken(),
                TextCipher.getInstance().encrypt(code)).execute().body();
        check(verified, "phoneNumber/validation");
        UserSession.getInstance().onPhoneVerified(verified.data);

        long dateOfBirth = 631180800000L; // 1 Jan 1990
        FlomApplication.getPreferences().setLong("DATE_OF_BIRTH", dateOfBirth);
        UserDataModel updated = RetrofitServices.getRetrofitV1Service().updateUserApi(
                null, null, null, null, null, null, null, "", "", username, null, null, null, null, null,
                null, null, null, null, dateOfBirth, null, null, null,
                FlomApplication.getPreferences().getPushToken(),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        check(updated, "user/update");
        UserSession.getInstance().saveUser(updated.data.user);
        FlomApplication.getPreferences().setString("USER_NAME", updated.data.user.userName);
        FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true);
        return UserSession.getInstance().getCurrentUser();
    }

    /** Leaves the app signed out, as a fresh install: the preferences and the session's cached user cleared. */
    public static void signOut() throws Exception {
        FlomApplication.getPreferences().clearAll();
        java.lang.reflect.Field user = UserSession.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(UserSession.getInstance(), null);
    }

    private static void check(com.beldetix.flom.networking.models.BaseModel body, String call) {
        if (body == null || body.code != 1)
            throw new IllegalStateException(call + " refused: " + (body == null ? "no body" : body.code));
    }

    /**
     * The server's console while watched: the SMS stand-in prints each code it sends there, where
     * the user reads it. System.out is one for the whole JVM, so this sees the server whichever
     * Robolectric sandbox started it.
     */
    public static final class Console extends OutputStream implements AutoCloseable {
        private static final Pattern SMS = Pattern.compile("SMS to (\\+\\d+): your verification code is (\\d+)");
        private final PrintStream original = System.out;
        private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

        public static Console watch() {
            Console console = new Console();
            System.setOut(new PrintStream(console, true));
            return console;
        }

        @Override
        public synchronized void write(int b) {
            original.write(b);
            seen.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            original.write(b, off, len);
            seen.write(b, off, len);
        }

        /** The last code sent to the number while watched, or null. */
        public synchronized String smsCode(String phone) {
            String code = null;
            Matcher m = SMS.matcher(new String(seen.toByteArray(), StandardCharsets.UTF_8));
            while (m.find()) {
                if (m.group(1).equals(phone)) code = m.group(2);
            }
            return code;
        }

        @Override
        public void close() {
            System.setOut(original);
        }
    }
}
