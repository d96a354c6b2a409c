/*
 * Signs a fresh account in and opens the satoshi request screen. It turns to the second page and
 * waits until the lightning address is visible and its QR code is drawn. It then taps the address
 * and reads the message of the latest toast. tearDown signs the account out after each test.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.beldetix.flom.balance.RequestSatoshiActivity;
import com.beldetix.flom.messenger.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A tap on the lightning address of the satoshi request screen copies it, and the toast says so. */
@RunWith(RobolectricTestRunner.class)
public class CopiedToastTest {

    @After
    public void tearDown() throws Exception {
        // Signing out here lets the next test sign its own fresh account in from a clean session.
        PaymentTestSupport.signOut();
    }

    @Test
    public void copiedLightningAddressShowsCopiedToClipboard() throws Exception {
        // System.nanoTime makes the user name differ on every run, so the sign-in never reuses an
        // account from an earlier test.
        PaymentTestSupport.signIn(PaymentTestSupport.account(PaymentTestSupport.newPhone(), "copier" + System.nanoTime()));
        Activity screen = PaymentTestSupport.open(RequestSatoshiActivity.class, null);
        ViewPager2 pager = screen.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // Index 1 is the pager's second page, where the address is shown. Passing false switches
        // without a smooth scroll, so there are no animation frames to wait through.
        pager.setCurrentItem(1, false);
        idleUntil(() -> screen.findViewById(R.id.tv_lightning_address) != null
                && screen.findViewById(R.id.tv_lightning_address).getVisibility() == View.VISIBLE);
        // The loop climbs from the address view through its parents and stops at the first one
        // that also contains the QR image, which is the page holding both.
        View page = screen.findViewById(R.id.tv_lightning_address);
        while (page.findViewById(R.id.iv_qr_code) == null) page = (View) page.getParent();
        ImageView qr = page.findViewById(R.id.iv_qr_code);
        // the address's QR code is drawn first, so that no callback outlives the test
        idleUntil(() -> qr.getDrawable() != null);
        click(screen.findViewById(R.id.tv_lightning_address));
        // The toast has to be shown synchronously by the click, since the latest toast is read
        // straight away with no idle wait.
        View toast = ShadowToast.getLatestToast().getView();
        // The toast's view is cast to a ViewGroup whose first child is the TextView carrying the
        // message, so the assertion depends on that layout.
        assertEquals("Copied to clipboard", ((TextView) ((ViewGroup) toast).getChildAt(0)).getText().toString());
    }
}
