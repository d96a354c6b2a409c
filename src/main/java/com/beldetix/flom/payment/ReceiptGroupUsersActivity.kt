/*
 * Shows the receivers of a group transfer as a vertical list. The screen is opened through start,
 * which passes the transfer details and a contact list as parcelable extras. onCreate reads both
 * back under the same keys and closes at once if either is absent. Otherwise it sets a heading
 * from the transfer type and the receiver count, and hands both objects to GroupReceiversAdapter
 * to build the rows.
 */
package com.beldetix.flom.payment

import app.adapters2.GroupReceiversAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TransferDetails
import app.ui.binding.ReceiptGroupUsersBinding

class ReceiptGroupUsersActivity : BaseActivity() {

    companion object ReceiptGroupUsersLauncher {
        /**
         * The extra keys must match the ones read in onCreate. Null arguments are still put, and
         * they then read back as null, so the activity finishes as soon as it is created.
         */
        fun start(activity: Activity, details: TransferDetails?, contacts: ArrayList<ContactModel>?) {
            val intent = Intent(activity, ReceiptGroupUsersActivity::class.java)
            intent.putExtra("TRANSFER_DETAILS", details)
            intent.putExtra("CONTACTS", contacts)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ReceiptGroupUsersBinding

    private var transferDetails: TransferDetails? = null
    private var contacts: ArrayList<ContactModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReceiptGroupUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.extras?.let {
            transferDetails = it.getParcelable("TRANSFER_DETAILS")
            contacts = it.getParcelableArrayList("CONTACTS")
        }

        // This guard is what makes the non-null assertions passed to the adapter hold. An empty
        // contact list still passes it and gives an empty list.
        if (transferDetails == null || contacts == null) {
            finish()
            return
        }

        // Each listed type picks its own format string and fills it with the receiver count. For
        // example, type 6 with three receivers formats group_cash_d with 3. Any other type leaves
        // the title as the layout defines it.
        when(transferDetails?.transferType) {
            1 -> {
                binding.title.setText(getString(R.string.group_top_up_d).format(transferDetails?.receivers?.size))
            }
            6 -> {
                binding.title.setText(getString(R.string.group_cash_d).format(transferDetails?.receivers?.size))
            }
            8 -> {
                binding.title.setText(getString(R.string.group_credits_d).format(transferDetails?.receivers?.size))
            }
            2 -> {
                binding.title.setText(getString(R.string.group_data_d).format(transferDetails?.receivers?.size))
            }
        }

        val adapter = GroupReceiversAdapter(this, transferDetails!!, contacts!!)
        binding.usersList.layoutManager = LinearLayoutManager(this)
        binding.usersList.adapter = adapter

        binding.backButton.setOnClickListener { closeOnClick(this, it) }
    }

    private fun closeOnClick(activity: ReceiptGroupUsersActivity, view: View) {
        activity.finish()
    }
}
