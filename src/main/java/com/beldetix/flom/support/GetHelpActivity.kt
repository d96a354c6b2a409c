/*
 * Shows a help screen with back, okay and support buttons for an optional transaction. The id
 * passed to start is read in onCreate. When support is tapped with an id present, the id goes to
 * ContactSupportActivity.startWithTransfer; without one, the plain support screen opens.
 */
package com.beldetix.flom.support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.binding.GetHelpBinding
import com.beldetix.flom.extendables.BaseActivity

class GetHelpActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, transactionId: String?) {
            val i = Intent(activity, GetHelpActivity::class.java)
            if (transactionId != null)
                i.putExtra("TRANSACTION_ID", transactionId)
            activity.startActivity(i)
        }
    }

    private lateinit var viewBinding: GetHelpBinding

    private var transactionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = GetHelpBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        intent.extras?.let { args ->
            if (args.containsKey("TRANSACTION_ID")) {
                // The key is only added by start when the id is non-null, so a launch without an
                // id leaves this field null.
                transactionId = args.getString("TRANSACTION_ID")
            }
        }

        viewBinding.btnBack.setOnClickListener { finish() }
        viewBinding.btnOkay.setOnClickListener { finish() }
        viewBinding.btnSupport.setOnClickListener {
            transactionId?.let { id ->
                ContactSupportActivity.startWithTransfer(this, id)
            } ?: ContactSupportActivity.start(this)
            // This screen finishes right after launching support, so pressing back from the
            // support screen skips over it.
            finish()
        }
    }
}
