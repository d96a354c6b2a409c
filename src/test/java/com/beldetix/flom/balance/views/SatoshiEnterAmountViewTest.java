/*
 * Checks the conversion between a currency amount and sats in SatoshiEnterAmountView at a set
 * rate, in both directions, and the mode swap that moves the sats figure to the top field. It also
 * checks that an empty input shows 0.
 */
package com.beldetix.flom.balance.views;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import com.beldetix.flom.messenger.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatoshiEnterAmountViewTest {

    @Test
    public void currencyAndSatsConvertBothWaysAndSwap() {
        SatoshiEnterAmountView view = new SatoshiEnterAmountView(RuntimeEnvironment.getApplication(), null);
        EditText top = view.findViewById(R.id.et_amount_top);
        TextView bottom = view.findViewById(R.id.tv_amount_bottom);
        // The rate is currency per sat: 1234.0003 / 0.0005 gives the sats figure below, and in
        // sats mode 2000 × 0.0005 = 1.00.
        view.setConversionRate(0.0005);

        top.setText("1234.0003");
        assertEquals("2,468,001", bottom.getText().toString()); // 2468000.6 sats rounds up
        assertEquals(2468001, view.getSatsAmount());
        assertEquals(1234.0003, view.getCurrencyAmount(), 1e-9);

        // Swapping modes moves the current amounts between the fields, with sats on top and the
        // currency amount formatted with grouping below.
        view.toggleMode();
        assertEquals(SatoshiEnterAmountView.Mode.SATS, view.getMode());
        assertEquals("2,468,001", top.getText().toString());
        assertEquals("1,234.0003", bottom.getText().toString());

        top.setText("2000");
        assertEquals("1.00", bottom.getText().toString());
        assertEquals(2000, view.getSatsAmount());
        // After the rate changes, getCurrencyAmount gives 2000 × 0.001 = 2.0, so it is computed
        // from the sats and the current rate rather than read from the displayed 1.00.
        view.setConversionRate(0.001);
        assertEquals(2.0, view.getCurrencyAmount(), 0.0);

        top.setText("");
        assertEquals("0", bottom.getText().toString());
    }
}
