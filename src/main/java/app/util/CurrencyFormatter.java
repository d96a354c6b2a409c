/*
 * Formats dollar amounts using exchange rates stored in the app preferences. Both conversions read
 * the rate and its date, strip commas from the input, and format with a US-locale pattern that
 * always shows two decimals and groups thousands.
 */
package app.util;

import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyFormatter {


    public static String getSymbol() {
        return FlomApplication.getPreferences().getString("SYMBOL");
    }

    /**
     * Divides the amount by the rate. When the rate or its date is missing, a fixed rate of 350 is
     * used, so "1,750" becomes 1750 / 350 = 5 and is returned as "5.00".
     */
    public static String usdToNgn(String usd) {
        String rate = FlomApplication.getPreferences().getString("USD_TO_NGN_RATE");
        String rateDate = FlomApplication.getPreferences().getString("RATE_DATE");
        if (TextUtils.isEmpty(rate) || TextUtils.isEmpty(rateDate)) rate = "350";

        // Null or empty input is returned unchanged. Non-numeric text throws NumberFormatException
        // from Double.valueOf.
        if (TextUtils.isEmpty(usd)) {
            return usd;
        } else {
            Double value = Double.valueOf(usd.replaceAll(",", ""));
            Double result = value / Double.valueOf(rate);

            DecimalFormat df = new DecimalFormat("###,###.##", new DecimalFormatSymbols(Locale.US));
            df.setMinimumFractionDigits(2);
            return df.format(result);
        }
    }

    /**
     * Multiplies the amount by the rate. Unlike usdToNgn, this returns "-1" when the rate or date
     * is missing, even for empty input. "2" with a rate of "1.5" gives "3.00".
     */
    public static String usdToLocal(String usd) {
        String rate = FlomApplication.getPreferences().getString("USD_TO_LOCAL_RATE");
        String rateDate = FlomApplication.getPreferences().getString("RATE_DATE");
        if (TextUtils.isEmpty(rate) || TextUtils.isEmpty(rateDate)) return "-1";

        if (TextUtils.isEmpty(usd)) {
            return usd;
        } else {
            Double value = Double.valueOf(usd.replaceAll(",", ""));
            Double result = value * Double.valueOf(rate);

            // A result of 1234.5 is formatted as "1,234.50".
            DecimalFormat df = new DecimalFormat("###,###.##", new DecimalFormatSymbols(Locale.US));
            df.setMinimumFractionDigits(2);
            return df.format(result);
        }
    }
}
