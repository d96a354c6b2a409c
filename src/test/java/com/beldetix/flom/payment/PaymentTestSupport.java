package com.beldetix.flom.payment;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.networking.models.UserModel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import app.session.DownloadCallback;
import app.session.StartupRepository;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Users on the test server and the waits the payment tests share. */
public final class PaymentTestSupport {

    private static int next = (int) (System.nanoTime() % 100000);

    private PaymentTestSupport() {
    }

    /** A Nigerian number no other test uses. */
    static String newPhone() {
        return String.format("+23480%08d", ++next * 7 % 100000000);
    }

    /** A user signed up through the app; the app is left signed in as that user. */
    static UserModel account(String phone, String userName) throws Exception {
        return TestAccounts.signUp(phone, userName);
    }

    /** The app signed in (again) as that user, with the startup data for the given numbers. */
    public static void signIn(UserModel user, String... numbers) throws Exception {
        TestAccounts.signUp(user.phoneNumber, user.userName);
        AtomicBoolean done = new AtomicBoolean();
        List<String> all = new java.util.ArrayList<>(Arrays.asList(numbers));
        all.add(user.phoneNumber);
        StartupRepository.INSTANCE.requestStartupData(all, new DownloadCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure() {
                done.set(true);
            }
        });
        idleUntil(done::get);
    }

    /**
     * The signed-in user applies to earn money as the app's form sends it: an account at the bank
     * that the server's search finds by that name (none: null) and a PayPal address (or null).
     */
    static void earnMoney(String countryCode, String bankName, String paypalEmail) throws Exception {
        java.util.Map<String, String> headers = app.api.RequestHeaders.getHeaders(org.robolectric.RuntimeEnvironment.getApplication());
        com.beldetix.flom.networking.RetrofitService api = app.api.RetrofitServices.getRetrofitV1Service();
        com.beldetix.flom.onboarding.BankItemModel bank = bankName == null ? null
                : api.searchBanksForCountry(countryCode, bankName, 1, 20, headers).execute().body().getData().getBanks().get(0);
        api.addMerchantApplication(new java.util.ArrayList<>(), "Ada", "Payer", "631152000000", "Allen Avenue", "7", "Lagos", "100001",
                "23456789", countryCode, bank == null ? null : "0123456789", bank == null ? null : bank.name, null, paypalEmail,
                bank == null ? null : bank._id, headers).execute();
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts the activity as its Intent asks (null: no extras); signOut destroys it. */
    static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The payment screen of that transfer type to the user, as a contact's pay button opens it. */
    static android.app.Activity payTo(UserModel user, int transferType) {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("USER", (android.os.Parcelable) user);
        intent.putExtra("TRANSFER_TYPE", transferType);
        intent.putExtra("TRANSFER_DIRECTION", 1);
        return open(PaymentActivity.class, intent);
    }

    /** Leaves the app signed out with the tests' screens closed, as the other tests expect it. */
    static void signOut() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by its own screen
            }
        }
        opened.clear();
        com.beldetix.flom.FlomApplication.getPreferences().clearAll();
        java.lang.reflect.Field user = app.session.UserSession.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(app.session.UserSession.getInstance(), null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The latest dialog once it shows a view with that id. */
    public static Dialog dialogWith(int id) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The state and zip sheet that Send opens for a US payer, filled through its views: the state found by its list's search. */
    public static void stateAndZip(String search, String zip) {
        Dialog sheet = dialogWith(R.id.et_zip_code);
        click(sheet.findViewById(R.id.btn_select_state).findViewById(R.id.llButton));
        Dialog states = dialogWith(R.id.rv_states);
        ((EditText) states.findViewById(R.id.et_search)).setText(search);
        android.view.ViewGroup list = states.findViewById(R.id.rv_states);
        idleUntil(() -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        ((EditText) sheet.findViewById(R.id.et_zip_code)).setText(zip);
        click(sheet.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
    }

    /** The texts of the dialog showing last, once one shows that text. */
    static List<String> dialogTexts(String expected) {
        List<String> texts = new java.util.ArrayList<>();
        idleUntil(() -> {
            texts.clear();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
            return texts.contains(expected);
        });
        return texts;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
