/*
 * Checks that AmountTextWatcher regroups what is typed into an EditText with thousands separators,
 * keeps the cursor at the end and reports the value without grouping to its callback. It also
 * checks AmountFormatter's display form, which has two decimals and the currency after the number,
 * and its handling of a lone decimal point.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmountTextWatcherTest {

    @Test
    public void typedAmountIsGroupedAndReportedWithoutGrouping() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        List<String> amounts = new ArrayList<>();
        field.addTextChangedListener(new AmountTextWatcher(field, amounts::add));

        field.setText("1234567.5");
        // "1234567.5" is shown as "1,234,567.5", so while typing the decimals are not padded to
        // two places.
        assertEquals("1,234,567.5", field.getText().toString());
        assertEquals(field.length(), field.getSelectionStart());
        assertEquals("1234567.5", amounts.get(amounts.size() - 1));

        // In "12a.3.4" the letter is dropped and only the first point is kept, giving "12.34".
        field.setText("12a.3.4");
        assertEquals("12.34", field.getText().toString());
        assertEquals("12.34", amounts.get(amounts.size() - 1));
    }

    @Test
    public void shownAmountsHaveTwoDecimalsAndTheCurrencyAfter() {
        assertEquals("1,234.50 NGN", AmountFormatter.format(1234.5, "NGN"));
        // A null amount formats as "0.00" with no currency.
        assertEquals("0.00", AmountFormatter.format((Double) null));
        // Text carrying grouping and a currency is read as 1234.5 and given back with two decimals
        // and without the currency.
        assertEquals("1,234.50", AmountFormatter.format("1,234.5 USD"));
    }

    @Test
    public void aTypedLoneDecimalPointShowsZero() {
        // A lone "." counts as zero, so it formats as "0.00 NGN" and parses to "0".
        assertEquals("0.00 NGN", AmountFormatter.format(".", "NGN"));
        assertEquals("0", AmountFormatter.parse("."));
    }
}
