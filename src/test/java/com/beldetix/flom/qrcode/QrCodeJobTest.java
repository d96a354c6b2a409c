/*
 * Robolectric tests of the QR code screens. One scans a picture of a generated code to open a
 * payment, one finds a merchant by code, and one shows a merchant code on the user's own code
 * view. Native graphics mode makes bitmaps hold real pixels, and the GalleryBitmaps shadow is
 * installed for every test. Each test starts the server and signs out at its end.
 */
package com.beldetix.flom.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.util.QrCodeGenerator;
import com.beldetix.flom.balance.TransferSatoshiActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity;
import com.beldetix.flom.testing.GalleryBitmaps;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GalleryBitmaps.class)
public class QrCodeJobTest {

    @Test
    public void aPictureOfAUsersSatsCodePickedInTheScannerOpensAPaymentToThatUser() throws Exception {
        TestServer.start();
        // Creates ML Kit's init provider under its authority, so the library is initialised before
        // the scanner decodes the picture.
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".mlkitinitprovider");
        String ownerId = TestAccounts.signUp("+15550002420", "qrowner")._id;
        // The owner's encoded lightning URL is fetched through the app's own API. The QR code is
        // built from this string, and the payment must carry it back unchanged.
        String lnurl = app.api.RetrofitServices.getRetrofitV1Service().getUserDetail(ownerId,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data.user.lightningUrlEncoded;
        AtomicReference<Bitmap> code = new AtomicReference<>();
        // A 400-pixel code is generated and handed to a callback. The AtomicReference lets the
        // wait below see it whichever thread sets it.
        QrCodeGenerator.generateQrCode(lnurl, 400, code::set, R.drawable.ic_qr_logo_sats_large);
        idleUntil(() -> code.get() != null);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "owner-code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            code.get().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A second user signs up and becomes the one scanning.
        TestAccounts.signUp("+15550002421", "qrscanner");
        QRCodeMainActivity scanner = Robolectric.buildActivity(QRCodeMainActivity.class).setup().get();
        scanner.findViewById(R.id.btn_right).performClick();
        IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick request is answered with the file's Uri, as a gallery would answer.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner finishes after decoding, and the next started activity must then be the
        // payment screen with LINK set to the same URL.
        idleUntil(scanner::isFinishing);

        Intent payment = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TransferSatoshiActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(lnurl, payment.getStringExtra("LINK"));
        TestAccounts.signOut();
    }

    @Test
    public void findByAnotherUsersTerminalCodeListsItsMerchantRowWhoseUseOpensThePayment() throws Exception {
        TestServer.start();
        TestAccounts.signUp("+15550002430", "findmerchant");
        // Fetches the merchant code for the first user through the app's API. The test expects it
        // to be 8 characters long.
        String code = app.api.RetrofitServices.getRetrofitV1Service().getMerchantCode("+15550002430", "1990-05-17", "021000021",
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data.merchantCode;
        assertEquals(8, code.length());

        TestAccounts.signUp("+15550002431", "findpayer");
        QRCodeMainActivity qr = Robolectric.buildActivity(QRCodeMainActivity.class).setup().get();
        qr.findViewById(R.id.find_flom_label).performClick();
        // Idling lets the find panel lay out before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each field's parent is the row whose visibility switches. The code row starts hidden.
        View phoneRow = (View) qr.findViewById(R.id.phone_number_et).getParent();
        View codeRow = (View) qr.findViewById(R.id.merchant_code_et).getParent();
        assertEquals(View.GONE, codeRow.getVisibility());
        // The picker dialog's second radio option switches the search to merchant code, hiding the
        // phone row and showing the code row.
        qr.findViewById(R.id.picker_label).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        assertEquals(View.GONE, phoneRow.getVisibility());
        assertEquals(View.VISIBLE, codeRow.getVisibility());

        EditText codeField = qr.findViewById(R.id.merchant_code_et);
        // An 8-digit code that belongs to no one must show the empty-results view.
        codeField.setText("00000000");
        qr.findViewById(R.id.btn_right).performClick();
        idleUntil(() -> qr.findViewById(R.id.no_users_view).isShown());
        codeField.setText(code);
        qr.findViewById(R.id.btn_right).performClick();
        // findViewById returns null until the result row is laid out, so this waits for the row to
        // appear.
        idleUntil(() -> qr.findViewById(R.id.use_button) != null);
        assertEquals(code, ((TextView) qr.findViewById(R.id.merchant_code_label)).getText().toString());
        qr.findViewById(R.id.use_button).performClick();
        // Confirming in the dialog starts the payment, whose USER extra must be the merchant's
        // account.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        Intent payment = shadowOf(qr).getNextStartedActivity();
        assertEquals("+15550002430", ((com.beldetix.flom.networking.models.UserModel) payment.getParcelableExtra("USER")).phoneNumber);
        TestAccounts.signOut();
    }

    @Test
    public void myCodeShowsTheMerchantCodeOfTheSecondAccountWhenTheFirstHasNone() throws Exception {
        TestServer.start();
        TestAccounts.signUp("+15550002440", "twobanks");
        // two approved accounts, the merchant code enrolled for the second one
        com.beldetix.flom.FlomApplication.getPreferences().setBankAccounts(
                "[{\"name\":\"First Bank\"},{\"name\":\"Second Bank\",\"merchantCode\":\"24681357\"}]");
        // The session's current user gets the same list, so the screen sees both accounts whether
        // it reads them from preferences or from the session.
        app.session.UserSession.getInstance().getCurrentUser().bankAccounts = com.beldetix.flom.FlomApplication.getPreferences().getBankAccounts();

        QRCodeMainActivity qr = Robolectric.buildActivity(QRCodeMainActivity.class).setup().get();
        // right_option switches to the user's own code. The first account has no code, so the
        // second account's code is shown.
        qr.findViewById(R.id.right_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24681357", ((TextView) qr.findViewById(R.id.merchant_code_label)).getText().toString());
        TestAccounts.signOut();
    }

    /**
     * Same 10-second, 20 ms polling as ProfileJobTest's helper, but with no final idle after the
     * condition holds.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
