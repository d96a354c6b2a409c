/*
 * Robolectric tests that drive BaseResponseCallback with hand-built Retrofit responses and
 * failures. Each callback is an anonymous subclass that counts onCustomSuccess calls. The dialogs
 * it shows are found through ShadowDialog, read for their text views and then dismissed. The tests
 * check which responses count as success, which error text is shown, and that an invalid-token
 * code shows a dialog only for a verified user.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.GetUserCreditsResponse;
import com.beldetix.flom.onboarding.LegalActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseCallbackTest {

    private LegalActivity activity;
    private int successes;

    @Before
    public void setUp() {
        // A real activity is needed because the callback shows its dialogs on it. Idling the main
        // looper runs the work posted during setup.
        activity = Robolectric.buildActivity(LegalActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Preferences are cleared so that IS_USER_VERIFIED, set in one test, does not reach the
        // next.
        FlomApplication.getPreferences().clearAll();
    }

    /**
     * Calls super first, so the base success handling still runs, then counts one success. JUnit
     * makes a new test instance per test, so the count starts at 0.
     */
    private BaseResponseCallback<GetUserCreditsResponse> callback() {
        return new BaseResponseCallback<GetUserCreditsResponse>(activity) {
            @Override
            public void onCustomSuccess(Call<GetUserCreditsResponse> call, Response<GetUserCreditsResponse> response) {
                super.onCustomSuccess(call, response);
                successes++;
            }
        };
    }

    /**
     * Builds a 200 response whose body Gson parses from the given JSON.
     */
    private static Response<GetUserCreditsResponse> reply(String json) {
        return Response.success(new Gson().fromJson(json, GetUserCreditsResponse.class));
    }

    /**
     * Adds the view and then its whole subtree, depth first.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of the dialog shown last, and its dismissal; null when none is showing. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        // Dismissing lets the next call return null unless a new dialog has been shown.
        dialog.dismiss();
        return texts;
    }

    @Test
    public void codeOneSucceedsAndErrorsShowTheServerTextOrTheGenericMessage() {
        // Code 1 counts as success and shows no dialog.
        callback().onResponse(null, reply("{\"code\":1,\"data\":{}}"));
        assertEquals(1, successes);
        assertNull(dialogTexts());

        // A non-success code shows the server's errorMessage and does not count as success.
        callback().onResponse(null, reply("{\"code\":5,\"errorMessage\":\"Card declined\"}"));
        assertEquals(1, successes);
        assertTrue(dialogTexts().contains("Card declined"));

        // An HTTP 500 body is not parsed as the model, so the generic unavailable message is
        // shown.
        callback().onResponse(null, Response.<GetUserCreditsResponse>error(500,
                ResponseBody.create("oops", MediaType.get("text/plain"))));
        assertTrue(dialogTexts().contains(activity.getString(com.beldetix.flom.messenger.R.string.system_currently_unavailable)));

        // A network failure shows the same generic message, and the count stays at 1 across all
        // four cases.
        callback().onFailure(null, new IOException("no route"));
        assertTrue(dialogTexts().contains(activity.getString(com.beldetix.flom.messenger.R.string.system_currently_unavailable)));
        assertEquals(1, successes);
    }

    @Test
    public void invalidTokenAsksAVerifiedUserToSignInAgain() {
        // With no verified user, the invalid-token code shows no dialog.
        callback().onResponse(null, reply("{\"code\":4000007}"));
        assertNull(dialogTexts());

        // Once the user is verified, the same code shows the sign-in message.
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", true);
        callback().onResponse(null, reply("{\"code\":4000007}"));
        assertTrue(dialogTexts().contains(activity.getString(com.beldetix.flom.messenger.R.string.response_code_sign_in_invalid_token)));
        // Neither invalid-token reply counts as success.
        assertEquals(0, successes);
    }
}
