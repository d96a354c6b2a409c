/*
 * Shows a list of transfers, either for a user passed in through the intent or for the current
 * account, and opens a receipt when a row is tapped. Launcher.launch stores the user as a
 * Serializable extra under "USER", and onCreate reads it back into user. That field decides which
 * service and endpoint loadTransfers calls. On success the transfer list either reveals the empty
 * label or fills the RecyclerView with a TransferListAdapter, which reports taps back to
 * onTransferClick. That handler prefers the single transfer id and falls back to the group id.
 */
package com.beldetix.flom.profile.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.UserProfileHistoryBinding
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetTransferListResponse
import com.beldetix.flom.networking.models.Transfer
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.ReceiptActivity
import com.beldetix.flom.views.BottomControls
import app.history.TransferListAdapter
import retrofit2.Call
import retrofit2.Response

class HistoryTransactionsV3Activity : BaseActivity(), TransferListAdapter.TransferClickListener {
    /**
     * Inflated first in onCreate; every later view access in this class goes through it.
     */
    private lateinit var binding: UserProfileHistoryBinding
    /**
     * Stays null unless the "USER" extra is present, which means the current account's own list is
     * loaded.
     */
    private var user: UserModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserProfileHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        // A launch without a user has no extras or no key, so user stays null and loadTransfers
        // takes the V2 branch.
        if (extras != null && extras.containsKey("USER")) user = extras.getSerializable("USER") as UserModel?
        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                // The bottom back button defers to the normal back handling.
                onBackPressed()
            }
        }
        binding.transactionsTitle.setText(getString(R.string.transactions))
        loadTransfers()
    }

    // Loads the given user's transfers when a user was passed in, otherwise the own transfers
    private fun loadTransfers() {
        // The user branch asks the V1 service by the user's phone number, and the other branch
        // asks the V2 service with headers only; both yield the same response type, so one
        // callback serves both.
        val call =
            if (user != null) RetrofitServices.getRetrofitV1Service().getUserTransferList(user?.phoneNumber, RequestHeaders.getHeaders(this))
            else RetrofitServices.getRetrofitV2Service().getTransferList(RequestHeaders.getHeaders(this))
        call.enqueue(object : BaseResponseCallback<GetTransferListResponse>(this, false, false) {
            override fun onCustomSuccess(call: Call<GetTransferListResponse>?, response: Response<GetTransferListResponse>?) {
                super.onCustomSuccess(call, response)
                // A null response, body or data leaves the screen untouched.
                response?.body()?.data?.let { data ->
                    val isEmptyTransfers = data.transfers.isNullOrEmpty()
                    if (isEmptyTransfers) {
                        binding.progressBar.visibility = View.GONE
                        binding.emptyLabel.visibility = View.VISIBLE
                    } else {
                        // The activity is passed as click listener, so row taps come back to
                        // onTransferClick.
                        val adapter = TransferListAdapter(data.transfers, this@HistoryTransactionsV3Activity)
                        binding.transactionList.layoutManager = LinearLayoutManager(this@HistoryTransactionsV3Activity)
                        binding.transactionList.adapter = adapter
                        // The progress bar is hidden in both branches, but only after a usable
                        // result arrives.
                        binding.progressBar.visibility = View.GONE
                        binding.transactionList.visibility = View.VISIBLE
                    }

                }
            }

            override fun onCustomFailed(call: Call<GetTransferListResponse>?, response: Response<GetTransferListResponse>?) {
                super.onCustomFailed(call, response)
            }
        })
    }

    override fun onTransferClick(transaction: Transfer) {
        // Nothing opens when both ids are null or empty.
        if (transaction.transferId.isNullOrEmpty() && transaction.groupTransferId.isNullOrEmpty()) return
        val transferId = transaction.transferId
        // A non-empty transferId wins and opens a single receipt with false. For transferId "" and
        // groupTransferId "g", the group receipt opens with true.
        if (!transferId.isNullOrEmpty()) ReceiptActivity.startReceipt(this, transferId, false)
        else transaction.groupTransferId?.let { ReceiptActivity.startReceipt(this, it, true) }
    }

    companion object Launcher {
        @JvmStatic
        fun launch(activity: Activity, user: UserModel?) {
            val intent = Intent(activity, HistoryTransactionsV3Activity::class.java)
            // Only a non-null user is added, and the cast selects the Serializable overload of
            // putExtra to match the getSerializable read in onCreate.
            user?.let { intent.putExtra("USER", it as java.io.Serializable) }
            activity.startActivity(intent)
        }
    }
}
