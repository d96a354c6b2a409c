/*
 * Robolectric tests that drive the earn-money application form through to the bank picker, and the
 * account settings for deleting an account and turning on kids mode. Each test checks the results
 * against the JSON user record the test server keeps. The sign-in, screen-opening and waiting
 * helpers come from ProfileJobTest. Every screen opened through its open helper is torn down after
 * each test.
 */
package com.beldetix.flom.profile;

import static com.beldetix.flom.profile.ProfileJobTest.idleUntil;
import static com.beldetix.flom.profile.ProfileJobTest.open;
import static com.beldetix.flom.profile.ProfileJobTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.onboarding.EarnMoneyBankAccountActivity;
import com.beldetix.flom.onboarding.EarnMoneyCreateApplicationActivity;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.testing.TestServer;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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

    /**
     * Runs before every test here, so the server is up before signIn and the screens make their
     * first calls.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * open keeps every controller in a static list shared with the other test classes. Destroying
     * them here stops an activity from one test living on into the next.
     */
    @org.junit.After
    public void closeAll() {
        ProfileJobTest.closeScreens();
    }

    /**
     * Gathers the text of every non-empty TextView inside each child the list has laid out, in
     * child order. A row with several labels adds several entries. Adapter items that are not
     * attached as children are not seen. Skipping empty texts lets a filtered list compare equal
     * to a plain name list, as in List.of("Wells Fargo Bank").
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            collect(list.getChildAt(i), found);
            for (View v : found) if (((TextView) v).getText().length() > 0) names.add(((TextView) v).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first and, unlike ProfileJobTest's collect, it keeps views whatever their visibility.
     */
    private static void collect(View v, List<View> found) {
        if (v instanceof TextView) found.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), found);
    }

    /** The camera's answer to one of the form's ID photo buttons. */
    private static void takePhoto(Activity form, int button) throws Exception {
        // The click starts the camera for a result. The intent read back here is the one answered
        // below, so the form's result handler receives the photo.
        form.findViewById(button).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // the form's sent photos are cleaned up, as the camera's own files are
        File file = File.createTempFile("photo", ".jpg");
        // createTempFile has already made an empty file at that path, so without REPLACE_EXISTING
        // Files.copy would throw FileAlreadyExistsException.
        Files.copy(Path.of("src/test/resources/actions/ada.jpg"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaFile photo = new MediaFile(Uri.fromFile(file), MediaFile.Type.IMAGE, "id", 0);
        // The photo goes back as a MediaFile under the MEDIA_FILE extra with RESULT_OK, just as a
        // successful camera answer would.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("MEDIA_FILE", photo));
    }

    @Test
    public void anApplicationWithIdPhotosAndABankFoundInTheServersListIsApproved() throws Exception {
        // The returned object is the server's record for this user, which the assertions at the
        // end read.
        JsonObject user = signIn("+12025552408", "hanalee");
        EarnMoneyCreateApplicationActivity form = open(EarnMoneyCreateApplicationActivity.class, null);
        // The same text fills each of these four fields.
        for (int field : new int[] {R.id.et_first_name, R.id.et_last_name, R.id.et_city, R.id.et_postal_code})
            ((EditTextWithTitle) form.findViewById(field)).setText("Hana");
        ((EditText) form.findViewById(R.id.et_street_name)).setText("Main Street");
        ((EditText) form.findViewById(R.id.et_street_number)).setText("12");
        // The click opens the date dialog. DatePicker months count from zero, so updateDate(1990,
        // 4, 17) picks 17 May 1990.
        form.findViewById(R.id.tv_dob).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        // Two photos are taken, the front side and the face photo, before moving on.
        takePhoto(form, R.id.btn_front_side);
        takePhoto(form, R.id.btn_face_photo);
        form.findViewById(R.id.btn_next).performClick();

        // The bank screen is opened with the very intent the form started, so any extras the form
        // put on it reach the new screen.
        EarnMoneyBankAccountActivity bankForm = open(EarnMoneyBankAccountActivity.class, shadowOf(form).getNextStartedActivity());
        bankForm.findViewById(R.id.bank_picker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_banks);
        // The bank list loads in the background, so the test waits until a known name appears
        // before reading the rows.
        idleUntil(() -> rows(list).contains("Citibank"));
        assertTrue(rows(list).toString(), rows(list).containsAll(List.of("JPMorgan Chase Bank", "Bank of America", "Wells Fargo Bank", "Citibank")));
        // Banks in the server's list are shown, and a bank outside it is not.
        assertFalse(rows(list).contains("Access Bank"));
        ((EditText) dialog.findViewById(R.id.et_search)).setText("wells");
        // The lower-case query "wells" must narrow the list to exactly one row, the capitalised
        // "Wells Fargo Bank".
        idleUntil(() -> rows(list).equals(List.of("Wells Fargo Bank")));
        // After filtering, the first child is the only row, so clicking it selects Wells Fargo.
        list.getChildAt(0).performClick();
        ((EditTextWithTitle) bankForm.findViewById(R.id.et_bank_account_number)).setText("000123456789");
        bankForm.findViewById(R.id.btn_primary).performClick();

        // The submission ends with the server adding a status field to the user's record. The test
        // waits for it and then expects the value 2.
        idleUntil(() -> user.has("merchantApplicationStatus"));
        assertEquals(2, user.get("merchantApplicationStatus").getAsInt());
        // The first bank account on the server record must hold the chosen bank and the number
        // typed above.
        JsonObject account = user.getAsJsonArray("bankAccounts").get(0).getAsJsonObject();
        assertEquals("Wells Fargo Bank", account.get("bankName").getAsString());
        assertEquals("000123456789", account.get("accountNumber").getAsString());
    }

    @Test
    public void aDeletedAccountIsSignedOutAndShownAsDeletedToOthers() throws Exception {
        JsonObject user = signIn("+15550002409", "ivoross");
        // The token is read before deleting, because deletion is expected to remove it from the
        // server's token map, which is what the wait below watches.
        String token = FlomApplication.getPreferences().getString("TOKEN");
        com.beldetix.flom.settings.AccountSettingsActivity settings =
                open(com.beldetix.flom.settings.AccountSettingsActivity.class, null);
        settings.findViewById(R.id.tv_delete_account).performClick();
        // Deleting needs a confirmation; the dialog's positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idleUntil(() -> !server.Store.tokens.containsKey(token));
        assertFalse(server.Store.tokens.containsKey(token));
        // Other users see the deleted account under the name "Deleted_user" in the server record.
        assertEquals("Deleted_user", user.get("userName").getAsString());
    }

    @Test
    public void kidsModeTurnedOnOnADeviceWithoutFingerprintsIsSavedAndOnAfterSigningInAgain() throws Exception {
        JsonObject user = signIn("+15550002410", "jonaslind");
        com.beldetix.flom.settings.AccountSettingsActivity settings =
                open(com.beldetix.flom.settings.AccountSettingsActivity.class, null);
        // the device's fingerprint check answers that none is enrolled, which the app lets through
        settings.findViewById(R.id.switch_kids).performClick();
        // The switch click has to reach the server; the test waits until the record's kidsMode is
        // true.
        idleUntil(() -> user.has("kidsMode") && user.get("kidsMode").getAsBoolean());
        assertTrue(user.has("kidsMode") && user.get("kidsMode").getAsBoolean());

        // The user signs out and in again with the same phone and name. A fresh settings screen
        // must then show the switch on, so its state comes from the account and not from the
        // earlier screen.
        com.beldetix.flom.testing.TestAccounts.signOut();
        signIn("+15550002410", "jonaslind");
        com.beldetix.flom.settings.AccountSettingsActivity again =
                open(com.beldetix.flom.settings.AccountSettingsActivity.class, null);
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_kids)).isChecked());
    }
}
