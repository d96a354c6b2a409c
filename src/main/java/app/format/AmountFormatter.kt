package app.format

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Amount texts of the payment screens: two decimals with "," grouping whatever the device locale
 * ("1,234.50"), and the currency code after the number where one is given ("1,234.50 NGN"), the
 * same "%s %s" order the chat rows use.
 */
object AmountFormatter {

    @JvmStatic
    fun format(value: Double?): String = CurrencyFormatter.format(value, null, null)

    /** Formats the number a text holds ("1234.5" -> "1,234.50"); no number gives "0.00". */
    @JvmStatic
    fun format(value: String?): String = format(parse(value).toDouble())

    @JvmStatic
    fun format(value: Double?, currency: String?): String = CurrencyFormatter.format(value, currency, null)

    @JvmStatic
    fun format(value: String?, currency: String?): String = format(parse(value).toDouble(), currency)

    @JvmStatic
    fun formatAmount(value: Double?, currency: String?): String = format(value, currency)

    @JvmStatic
    fun formatAmount(value: String?, currency: String?): String = format(value, currency)

    @JvmStatic
    fun formatValue(value: Double?, currency: String?): String = format(value, currency)

    @JvmStatic
    fun formatWithCurrency(value: Double?, currency: String?): String = format(value, currency)

    /** The number of a formatted text, as text ("1,234.50" -> "1234.50"); "0" when there is none. */
    @JvmStatic
    fun parse(text: String?): String = cleanAmount(text).takeIf { it.any { c -> c in '0'..'9' } } ?: "0"

    /** A formatted amount without its grouping ("1,234.5" -> "1234.5"); empty when no digits. */
    @JvmStatic
    fun cleanAmount(text: String?): String = CurrencyFormatter.removeFormatting(text)

    object CurrencyFormatter {

        @JvmStatic
        fun format(value: Double?): String = format(value, null, null)

        /** Two decimals with the grouping of [locale] (US when null), then the currency if any. */
        @JvmStatic
        fun format(value: Double?, currency: String?, locale: Locale?): String {
            val text = DecimalFormat("#,##0.00", DecimalFormatSymbols(locale ?: Locale.US)).format(value ?: 0.0)
            return if (currency.isNullOrEmpty()) text else "$text $currency"
        }

        @JvmStatic
        fun formatPrice(value: String?, currency: String?, locale: Locale?): String =
            format(AmountFormatter.parse(value).toDouble(), currency, locale)

        @JvmStatic
        fun formatCurrency(value: Double): String = format(value, null, null)

        @JvmStatic
        fun formatCurrency(value: Double, currency: String?): String = format(value, currency, null)

        /** Whole sats with grouping: 2000 -> "2,000". */
        @JvmStatic
        fun formatSats(sats: Long): String = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.US)).format(sats)

        /**
         * Groups the whole part of a typed amount and keeps its decimals as typed, so that typing
         * goes on: "1234.5" -> "1,234.5", "12." -> "12.".
         */
        @JvmStatic
        fun formatAmount(amount: String?): String {
            val clean = removeFormatting(amount)
            val dot = clean.indexOf('.')
            val whole = if (dot < 0) clean else clean.substring(0, dot)
            val grouped = StringBuilder()
            for (i in whole.indices) {
                if (i > 0 && (whole.length - i) % 3 == 0) grouped.append(',')
                grouped.append(whole[i])
            }
            return if (dot < 0) grouped.toString() else grouped.append(clean.substring(dot)).toString()
        }

        /** Keeps the digits and the first decimal point: "1,234.50 NGN" -> "1234.50". */
        @JvmStatic
        fun removeFormatting(amount: String?): String {
            val out = StringBuilder()
            var dot = false
            for (c in amount ?: "") {
                if (c in '0'..'9') out.append(c)
                else if (c == '.' && !dot) {
                    dot = true
                    out.append(c)
                }
            }
            return out.toString()
        }
    }
}
