package app.accounts

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import app.contacts.dialogs.LightningAddressDialog

/**
 * One bank account's row in LightningAddressDialog: its name and terminal code (bold when the
 * account is the selected one). A tap reports the account's lightning address.
 */
class PaypalEmailDialog(context: Context, private val listener: LightningAddressDialog.LightningAddressListener) :
    LinearLayout(context) {

    private val nameView = TextView(context)
    private val codeView = TextView(context)
    private var lnAddress: String? = null

    init {
        orientation = VERTICAL
        addView(nameView)
        addView(codeView)
        setOnClickListener { lnAddress?.let { listener.onAddressSelected(it) } }
    }

    fun setName(name: String?) {
        nameView.text = name
    }

    fun setLnAddress(address: String?) {
        lnAddress = address
    }

    fun setTerminalCode(code: String?, selected: Boolean) {
        codeView.text = code
        codeView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
