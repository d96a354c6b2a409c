package com.beldetix.flom.profile;

import static com.beldetix.flom.profile.ProfileJobTest.idleUntil;
import static com.beldetix.flom.profile.ProfileJobTest.open;
import static com.beldetix.flom.profile.ProfileJobTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.onboarding.BankItemModel;
import com.beldetix.flom.onboarding.EarnMoneyIntroActivity;
import com.beldetix.flom.onboarding.GetBankForCountryDialog;
import com.beldetix.flom.testing.TestServer;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EarnMoneyAndSettingsJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @org.junit.After
    public void closeAll() {
        ProfileJobTest.closeScreens();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            collect(list.getChildAt(i), found);
            for (View v : found) if (((TextView) v).getText().length() > 0) names.add(((TextView) v).getText().toString());
        }
        return names;
    }

    private static void collect(View v, List<View> found) {
        if (v instanceof TextView) found.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), found);
    }

    @Test
    public void anEarnerFindsTheirBankInTheServersListOfTheirCountryAndPicksIt() throws Exception {
        signIn("+15550002408", "hanalee");
        EarnMoneyIntroActivity activity = open(EarnMoneyIntroActivity.class, null);
        List<BankItemModel> picked = new ArrayList<>();
        GetBankForCountryDialog.start(activity, "US", null, picked::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_banks);
        idleUntil(() -> rows(list).contains("Citibank"));
        assertTrue(rows(list).toString(), rows(list).containsAll(List.of("JPMorgan Chase Bank", "Bank of America", "Wells Fargo Bank", "Citibank")));
        assertFalse(rows(list).contains("Access Bank"));

        ((EditText) dialog.findViewById(R.id.et_search)).setText("wells");
        idleUntil(() -> rows(list).equals(List.of("Wells Fargo Bank")));
        assertEquals(List.of("Wells Fargo Bank"), rows(list));
        list.getChildAt(0).performClick();
        idleUntil(() -> !picked.isEmpty());
        assertEquals("121000248", picked.get(0).code);
    }

    @Test
    public void aDeletedAccountIsSignedOutAndShownAsDeletedToOthers() throws Exception {
        JsonObject user = signIn("+15550002409", "ivoross");
        String token = FlomApplication.getPreferences().getString("TOKEN");
        com.beldetix.flom.settings.AccountSettingsActivity settings =
                open(com.beldetix.flom.settings.AccountSettingsActivity.class, null);
        settings.findViewById(R.id.tv_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idleUntil(() -> !server.Store.tokens.containsKey(token));
        assertFalse(server.Store.tokens.containsKey(token));
        assertEquals("Deleted_user", user.get("userName").getAsString());
    }
}
