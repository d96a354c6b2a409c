package app.format

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field grouped as the user types ("1234.5" shows as "1,234.5") and tells the
 * listener the amount without grouping ("1234.5"; empty for an empty field).
 */
class AmountTextWatcher(private val editText: EditText, private val listener: AmountChangeListener?) : TextWatcher {

    interface AmountChangeListener {
        fun onAmountChanged(cleanString: String)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        val clean = AmountFormatter.CurrencyFormatter.removeFormatting(text)
        val formatted = AmountFormatter.CurrencyFormatter.formatAmount(clean)
        if (formatted != text) {
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
        listener?.onAmountChanged(clean)
    }
}
