package com.beldetix.flom.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.permissions.PermissionsActivity;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import com.beldetix.flom.utils.CountryPickerActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A new number signs up through the screens: number (country from the picker), SMS or USSD code, date of birth, username. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        FlomApplication.getPreferences().clearAll();
        FlomApplication.getPreferences().setBoolean("IS_LEGAL_CONFIRMED", true);
    }

    @Test
    public void aNewNumberSignsUpWithTheCodeFromTheServer() throws Exception {
        VerificationCodeActivityV2 codeScreen = enterNumber("2025550143");
        ((EditText) codeScreen.findViewById(R.id.lpf_verification_code)).setText(lastCode);
        codeScreen.findViewById(R.id.btn_primary).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(EnterDateOfBirthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED"));
        assertEquals("+12025550143", FlomApplication.getPreferences().getString("PHONE_NUMBER"));

        FlomApplication.getPreferences().setLong("DATE_OF_BIRTH", 631180800000L);
        CreateUsernameActivity usernameScreen = Robolectric.buildActivity(CreateUsernameActivity.class).setup().get();
        ((EditText) usernameScreen.findViewById(R.id.et_username)).setText("signup_screens");
        usernameScreen.findViewById(R.id.btn_primary).performClick();
        next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signup_screens", FlomApplication.getPreferences().getString("USER_NAME"));
        assertTrue(FlomApplication.getPreferences().getBoolean("ON_BOARDING_DONE"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheAppsMessage() throws Exception {
        VerificationCodeActivityV2 codeScreen = enterNumber("2025550144");
        String wrong = lastCode.equals("0000") ? "1111" : "0000";
        ((EditText) codeScreen.findViewById(R.id.lpf_verification_code)).setText(wrong);
        codeScreen.findViewById(R.id.btn_primary).performClick();
        String expected = codeScreen.getString(R.string.response_code_sign_up_invalid_activation_code);
        Dialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(expected) ? d : null;
        });
        assertNotNull(dialog);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED"));
    }

    @Test
    public void aDialledUssdCodeSignsTheSubscriberIn() throws Exception {
        FlomApplication.getPreferences().setPushToken("push-ussd-test");
        VerifyNumberActivityV2 screen = Robolectric.buildActivity(VerifyNumberActivityV2.class).setup().get();
        pickCountry(screen, "NG");
        screen.findViewById(R.id.tv_show_code).performClick();
        TextView shown = screen.findViewById(R.id.tv_ussd_code);
        String dial = await(() -> shown.getText().toString().startsWith("*540*123*") ? shown.getText().toString() : null);
        assertNotNull(dial);
        String code = dial.substring("*540*123*".length(), dial.length() - 1);
        // the carrier reports the subscriber's dial of that code
        assertEquals(1, RetrofitServices.getRetrofitV1Service().fakeUSSDDial(code, "+2348031234567",
                RequestHeaders.getHeaders(screen)).execute().body().code);
        Intent next = await(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(EnterDateOfBirthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+2348031234567", FlomApplication.getPreferences().getString("PHONE_NUMBER"));
    }

    private String lastCode;

    private static void pickCountry(VerifyNumberActivityV2 screen, String iso) {
        screen.findViewById(R.id.cl_dial_code).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CountryPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELECTED_COUNTRY", iso));
        ShadowLooper.idleMainLooper();
    }

    /** The number screen: the country from the picker, the number typed, Next, the confirm dialog's OK; returns the code screen. */
    private VerificationCodeActivityV2 enterNumber(String number) throws Exception {
        VerifyNumberActivityV2 screen = Robolectric.buildActivity(VerifyNumberActivityV2.class).setup().get();
        pickCountry(screen, "US");
        assertEquals("+1", ((TextView) screen.findViewById(R.id.tv_dial_code)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_number)).setText(number);
        screen.findViewById(R.id.btn_primary).performClick();
        try (TestAccounts.Console console = TestAccounts.Console.watch()) {
            click(ShadowDialog.getLatestDialog(), screen.getString(R.string.OK));
            Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(VerificationCodeActivityV2.class.getName(), next.getComponent().getClassName());
            lastCode = console.smsCode("+1" + number);
        }
        assertNotNull(lastCode);
        return Robolectric.buildActivity(VerificationCodeActivityV2.class).setup().get();
    }

    private static <T> T await(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    private static void click(Dialog dialog, String text) {
        Button button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) s.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}
