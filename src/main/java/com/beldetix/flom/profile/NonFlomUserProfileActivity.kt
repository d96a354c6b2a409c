/*
 * Shows a profile for a phone contact passed as a serialized ContactModel in the USER extra, with
 * chat, payment and invite actions. onCreate reads the contact and binds each button to a handler
 * that captures it. Each handler hands the contact to ChatActivity, PaymentActivity or
 * InviteDialog. launch and open build the intent that carries the contact.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldetix.flom.chat.ChatActivity
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.PaymentActivity
import app.ui.binding.ActivityNonFlomUserProfileBinding
import app.chat.InviteDialog
import java.io.Serializable

class NonFlomUserProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityNonFlomUserProfileBinding

    private fun onChatClick(contactModel: ContactModel, v: View) {
        // Chat opens only when the contact has a matching server user; otherwise the click does
        // nothing.
        val serverUser : UserModel? = contactModel.userFromServer
        if(serverUser != null) {
            ChatActivity.launchChatWithUser(this, serverUser, null, null, false, null)
        }
    }

    private fun onPayClick(contactModel: ContactModel, v: View) {
        // With exactly one number, that number is preselected for the payment screen. With none or
        // several, selectedNumber is left as it was.
        if(contactModel.numbers.size == 1) {
            contactModel.selectedNumber = contactModel.numbers[0].formattedNumber
        }
        PaymentActivity.startUserContactRoom(this, null, contactModel, null)
    }

    private fun onInviteClick(contactModel: ContactModel, v: View) {
        InviteDialog.create(this, contactModel)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNonFlomUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        if(extras != null) {
            // A missing USER key closes the screen. With no extras at all, neither branch runs and
            // only the back button is bound.
            if(extras.containsKey("USER")) {
                // A value of another type under USER makes this cast throw ClassCastException.
                val contactModel = extras.getSerializable("USER") as ContactModel
                binding.tvUserName.text = contactModel.displayName
                binding.btnChat.setOnClickListener { v -> onChatClick(contactModel, v) }
                binding.btnTransfer.setOnClickListener { v -> onPayClick(contactModel, v) }
                binding.btnInvite.setOnClickListener { v -> onInviteClick(contactModel, v) }
            } else {
                finish()
            }
        }

        binding.btnBack.setOnClickListener { v -> onBackClick(v) }
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity, contactModel: ContactModel) {
            val intent = Intent(activity, NonFlomUserProfileActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which matches the
            // getSerializable read in onCreate.
            intent.putExtra("USER", contactModel as Serializable)
            activity.startActivity(intent)
        }

        /** The name most callers use for launch. */
        @JvmStatic
        fun open(activity: Activity, contactModel: ContactModel) = launch(activity, contactModel)
    }
}
