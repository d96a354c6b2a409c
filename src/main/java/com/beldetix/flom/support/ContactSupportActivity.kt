/*
 * Opens the support screen, optionally carrying one piece of context as an intent extra, and hands
 * that context to SupportViewModel. Each companion starter stores at most one extra, under its own
 * key ("USER", "TRANSFER", "CONTENT", "PAYOUT" or "SUPPORT_CATEGORY"). onCreate checks the keys in
 * a fixed order and passes each value it finds to the view model. For every key except the
 * category, it also sets a pending selector that names the matching section. Only after the extras
 * are handled does it start loading categories, contacts, transfers and the first payout page.
 */
package com.beldetix.flom.support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.UserModel
import support.SupportViewModel

class ContactSupportActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            activity.startActivity(i)
        }

        @JvmStatic
        fun startWithProduct(activity: Activity, product: Product?) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            if (product != null)
                i.putExtra("CONTENT", product)
            activity.startActivity(i)
        }

        fun startWithPayout(activity: Activity, payoutId: String?) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            if (payoutId != null)
                i.putExtra("PAYOUT", payoutId)
            activity.startActivity(i)
        }

        fun startWithUser(activity: Activity, user: UserModel) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            // The cast picks the Parcelable overload of putExtra, which matches the getParcelable
            // read in onCreate.
            i.putExtra("USER", user as Parcelable)
            activity.startActivity(i)
        }

        fun startWithTransfer(activity: Activity, transactionId: String?) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            // Unlike the other starters, this one stores the id even when it is null. onCreate
            // then finds the key, but getString returns null, so no transfer filter or selector is
            // set.
            i.putExtra("TRANSFER", transactionId)
            activity.startActivity(i)
        }

        fun startWithSupportCategory(activity: Activity, category: String?) {
            val i = Intent(activity, ContactSupportActivity::class.java)
            if (category != null)
                i.putExtra("SUPPORT_CATEGORY", category)
            activity.startActivity(i)
        }
    }

    /**
     * viewModels() ties the view model to this activity's lifecycle, so it survives configuration
     * changes.
     */
    val viewModel: SupportViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_support)

        intent.extras?.let { args ->
            if (args.containsKey("USER")) {
                val user = args.getParcelable<UserModel>("USER")
                if (user != null) {
                    viewModel.selectUser(user)
                    viewModel.setPendingSelector("abuse")
                }
            }
            if (args.containsKey("TRANSFER")) {
                val transfer = args.getString("TRANSFER")
                if (transfer != null) {
                    viewModel.setTransferIdFilter(transfer)
                    viewModel.setPendingSelector("transactions")
                }
            }
            if (args.containsKey("CONTENT")) {
                val product = args.getParcelable<Product>("CONTENT")
                if (product != null) {
                    viewModel.selectProduct(product)
                    viewModel.setPendingSelector("content")
                }
            }
            if (args.containsKey("PAYOUT")) {
                val payout = args.getString("PAYOUT")
                if (payout != null) {
                    // A payout id is not stored directly. Instead, the view model is asked to load
                    // the payout's details, with this activity passed in.
                    viewModel.loadPayoutDetails(this, payout)
                    viewModel.setPendingSelector("payouts")
                }
            }
            if (args.containsKey("SUPPORT_CATEGORY")) {
                // The category sets a pending type rather than a pending selector.
                args.getString("SUPPORT_CATEGORY")?.let { category ->
                    viewModel.setPendingType(category)
                }
            }
        }

        // These calls come after the extras are read, so the pending selector, filters and
        // selections are already recorded before any loading starts.
        viewModel.loadSupportCategories(this)
        viewModel.observeContacts()
        viewModel.loadTransfers(this)
        viewModel.loadNextPayoutPage(this)
    }
}
