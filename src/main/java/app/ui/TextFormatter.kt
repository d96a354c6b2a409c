/*
 * Groups extension helpers for text views, edit texts, tab layouts and strings. Both linkify
 * helpers put clickable spans on the text and install LinkMovementMethod so taps reach the spans.
 * Those spans pass the tapped text to a callback and do not open it. The remaining helpers mask
 * numbers, prefix URLs, test for phone numbers and switch text color or background for error
 * states.
 */
package app.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

object TextFormatter {
    /**
     * Every Patterns.WEB_URL match gets its own span, and a tap hands the matched substring to the
     * callback; a null text leaves the view untouched.
     */
    fun TextView.linkifyUrls(text: String?, callback: (String) -> Unit) {
        text?.let {
            var linkFound = false
            val link = SpannableString(it)

            val matcher = Patterns.WEB_URL.matcher(link)
            while (matcher.find()) {
                val textToLink = link.toString().substring(matcher.start(), matcher.end())
                link.setSpan(
                    CallbackUrlSpan(text, callback, textToLink),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                linkFound = true
            }
            this.text = link

            // The movement method is cleared when nothing matched, so no link handling stays on
            // the view from an earlier call.
            if (linkFound) {
                movementMethod = LinkMovementMethod.getInstance()
            } else {
                movementMethod = null
            }
        }
    }

    /**
     * For "red|Blue" split on "|", the result is "red Blue " with spans over "red" (0 to 3) and
     * "Blue" (4 to 8). Each span starts at the builder's length minus the piece's length, measured
     * after the append. A trailing space follows even the last piece.
     */
    fun TextView.splitAndLinkify(text: String?, delimiter: String, callback: (String) -> Unit) {
        text?.let {
            val split = it.split(delimiter, ignoreCase = true)
            val spannableStringBuilder = SpannableStringBuilder()
            for (piece in split) {
                spannableStringBuilder.append(piece)
                spannableStringBuilder.setSpan(
                    CallbackClickableSpan(
                        callback,
                        piece,
                        this
                    ),
                    spannableStringBuilder.length - piece.length,
                    spannableStringBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.append(" ")
            }
            this.text = spannableStringBuilder
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Keeps the first five and last three characters and stars the rest, so "+123456789012"
     * becomes "+1234*****012". From eight characters up the output has the input's length;
     * substring throws on fewer than five.
     */
    fun String.maskNumber(): String {
        val spannableStringBuilder = SpannableStringBuilder()

        val countryPrefix = substring(0, 5)
        spannableStringBuilder.append(countryPrefix)
        for (i in 6..length - 3) {
            spannableStringBuilder.append("*")
        }
        val lastFew = substring(length - 3, length)
        spannableStringBuilder.append(lastFew)
        return spannableStringBuilder.toString()
    }

    /**
     * The whole text is handed to URLSpan, but onClick passes only the matched link and does not
     * call super, so URLSpan's own opening is not run.
     */
    class CallbackUrlSpan(url: String, private val callback: (String) -> Unit, private val link: String) : URLSpan(url) {

        override fun onClick(widget: View) {
            callback(link)
        }
    }

    private class CallbackClickableSpan(private val callback: (String) -> Unit, private val text: String, private val view: TextView) : ClickableSpan() {

        override fun onClick(view: View) {
            callback(text)
        }

        /**
         * Drops the underline and uses the view's current text color, so clickable pieces look
         * like plain text.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = view.currentTextColor
        }
    }

    fun TabLayout.clearTabTooltips() {
        for (i in 0 until tabCount) {
            // Removes any tooltip text set on each tab's view.
            getTabAt(i)?.let { tab ->
                TooltipCompat.setTooltipText(tab.view, null)
            }
        }
    }

    fun String.ensureHttps(): String {
        return if (!startsWith("http")) {
            "https://$this"
        } else {
            this
        }
    }

    /**
     * Returns true if the string contains only digits once all '+' signs are removed.
     */
    fun String.isPhoneNumber(): Boolean {
        // A string that is empty after the '+' signs are removed, such as "+", also returns true,
        // since no non-digit is found.
        return TextUtils.isDigitsOnly(replace("+", ""))
    }

    /**
     * Apply text color to this view based on theme and [isError].
     *
     * @param isError Whether the text was an error text.
     */
    fun TextView.applyTextColor(isError: Boolean) {
        if (isError) {
            setTextColor(
                ContextCompat.getColor(context, R.color.red_secondary)
            )
        } else {
            // The theme is consulted only for non-error text; error text uses the same red in both
            // themes.
            if (FlomApplication.isDarkTheme()) {
                setTextColor(
                    Color.WHITE
                )
            } else {
                setTextColor(
                    ContextCompat.getColor(context, R.color.gray)
                )
            }
        }
    }

    /**
     * Apply background change to this edit text
     *
     * @param isError Whether the field contains an error.
     */
    fun EditText.applyErrorBackground(isError: Boolean) {
        if (isError) {
            setBackgroundResource(R.drawable.edit_text_background_error)
        } else {
            setBackgroundResource(R.drawable.edit_text_background)
        }
    }
}
