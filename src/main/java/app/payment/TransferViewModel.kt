/*
 * Loads one transfer by id through the Retrofit v2 service and publishes it as LiveData. For a
 * non-group transfer it also picks the device contact whose number matches the receiver or sender.
 * It then sets the shared CurrencyConverter currency and rate from the country that lists that
 * contact's number. It can also download the transfer's PDF receipt into Downloads/FlomReceipts
 * and report the outcome in a dialog. setTransferId must come before loadTransfer or
 * downloadReceipt, and contacts must already be loaded when the transfer response arrives, or no
 * contact is matched.
 */
package app.payment

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
import app.session.StartupRepository
import app.ui.TextFormatter.maskNumber
import app.util.CurrencyConverter
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetTransferResponse
import com.beldetix.flom.networking.models.TransferDetails
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Holds one transfer's details plus the contacts used to name its other party. transferId must be
 * set before loadTransfer or downloadReceipt.
 */
class TransferViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Written only by TransferLoadCallback, with either the group transfer or the single transfer
     * from the response; it stays unset until a response with data arrives.
     */
    private val transferDetails: MutableLiveData<TransferDetails> = MutableLiveData<TransferDetails>()
    /**
     * Null until loadContacts delivers the contact list; each delivery replaces the whole list.
     */
    private var contacts: MutableLiveData<ArrayList<ContactModel>?> = MutableLiveData(null)
    /**
     * Set only when a contact number matches a transfer; nothing here clears it, so an earlier
     * match survives a later transfer that has no match.
     */
    private val selectedContact: MutableLiveData<ContactModel?> = MutableLiveData(null)
    private var transferId: String? = null
    /**
     * True when the last loaded response carried a groupTransfer; false before any load.
     */
    private var groupTransfer = false

    fun getTransferDetails(): LiveData<TransferDetails> {
        return transferDetails
    }

    /**
     * Handles getTransfer results, writing them into the given view model and hiding the
     * activity's progress on failure.
     */
    class TransferLoadCallback(
        private val activity: Activity,
        private val viewModel: TransferViewModel,
    ) : BaseResponseCallback<GetTransferResponse?>(activity, false, false) {

        override fun onCustomFailed(call: Call<GetTransferResponse?>, response: Response<GetTransferResponse?>?) {
            super.onCustomFailed(call, response)
            if (activity is BaseActivity) {
                activity.hideProgress()
            }
        }

        override fun onCustomSuccess(call: Call<GetTransferResponse?>, response: Response<GetTransferResponse?>?) {
            super.onCustomSuccess(call, response)
            if (response != null) {
                val body: GetTransferResponse? = response.body()
                if (body != null) {
                    val data: GetTransferResponse.TransferData? = body.data
                    if (data != null) {
                        // A group transfer takes priority: it is published as it is, and contact
                        // matching and currency setup are skipped even if data.transfer is also
                        // present.
                        val groupTransfer: TransferDetails? = data.groupTransfer
                        if (groupTransfer != null) {
                            viewModel.setGroupTransfer(true)
                            viewModel.transferDetails.value = data.groupTransfer
                        } else {
                            viewModel.setGroupTransfer(false)
                            // Select the contact whose number is the receiver or sender of the transfer
                            if (viewModel.getContacts().value != null) {
                                // The break leaves only the number loop, so later contacts are
                                // still scanned and the last contact with a matching
                                // formattedNumber wins; matching is exact string equality.
                                for (model in viewModel.getContacts().value!!) {
                                    for (phoneModel in model.numbers) {
                                        if (data.transfer?.receiver == phoneModel.formattedNumber || data.transfer?.sender == phoneModel.formattedNumber) {
                                            viewModel.getMutableSelectedContact().value = model
                                            break
                                        }
                                    }
                                }
                            }
                            // Take the conversion rate of the country the selected contact's number belongs to
                            if (StartupRepository.getCountries() != null) {
                                for (country in StartupRepository.getCountries()!!) {
                                    // With no selected contact every country is skipped, so
                                    // CurrencyConverter keeps its previous values.
                                    if (viewModel.getSelectedContact().value == null || viewModel.getSelectedContact()
                                            .value!!.numbers == null
                                    ) {
                                        continue

                                    }
                                    val list = viewModel.getSelectedContact()
                                        .value!!.numbers
                                    for (model in list) {
                                        // The break exits only the number loop, so a later country
                                        // that also lists one of these numbers overwrites the
                                        // rate; the last match in StartupRepository order wins.
                                        if (country.phoneNumbers.contains(model.formattedNumber)) {
                                            CurrencyConverter.targetCurrency = country.conversionRate.currencyTo
                                            CurrencyConverter.rate = country.conversionRate.rate
                                            break
                                        }
                                    }
                                }
                            }
                            // Published after contact and currency selection, so observers calling
                            // getDisplayName already see the matched contact.
                            viewModel.transferDetails.value = data.transfer
                        }
                    }
                }
            }
        }
    }

    fun getContacts(): MutableLiveData<ArrayList<ContactModel>?> {
        return contacts
    }

    fun getSelectedContact(): LiveData<ContactModel?> {
        return selectedContact
    }

    fun getMutableSelectedContact(): MutableLiveData<ContactModel?> {
        return selectedContact
    }

    /**
     * Chooses, in order, the selected contact's displayName, contactUsername, the masked receiver,
     * the masked sender, then the fixed guest label; returns an empty string while no transfer is
     * loaded. Example: with no matched contact, an empty contactUsername and a set receiver, the
     * result is receiver.maskNumber().
     */
    fun getDisplayName(): String {
        return if (getSelectedContact().value == null) {
            if (getTransferDetails().value != null) {
                val transfer = getTransferDetails().value!!
                if (!transfer.contactUsername.isNullOrEmpty()) {
                    transfer.contactUsername!!
                } else if (!transfer.receiver.isNullOrEmpty()) {
                    transfer.receiver!!.maskNumber()
                } else if (!transfer.sender.isNullOrEmpty()) {
                    transfer.sender!!.maskNumber()
                } else {
                    "Flom guest"
                }
            } else {
                ""
            }
        } else
            getSelectedContact().value!!.displayName
    }

    fun isGroupTransfer(): Boolean {
        return this.groupTransfer
    }

    fun setGroupTransfer(groupTransfer: Boolean) {
        this.groupTransfer = groupTransfer
    }

    /**
     * contacts is filled only when ContactsManager invokes the callback; the list is cast to
     * ArrayList before it is stored.
     */
    fun loadContacts() {
        ContactsManager.getInstance().getAllContacts { list ->
            contacts.value = list as ArrayList<ContactModel>
        }
    }

    /**
     * Does nothing when transferId is null; otherwise TransferLoadCallback writes the result back
     * into this view model.
     */
    fun loadTransfer(activity: Activity) {
        if (transferId != null) {
            val startCall = RetrofitServices
                .getRetrofitV2Service()
                .getTransfer(transferId, RequestHeaders.getHeaders(activity))
            startCall.enqueue(TransferLoadCallback(activity, this))
        }
    }

    fun getTransferId(): String? {
        return transferId
    }

    fun setTransferId(id: String?) {
        transferId = id
    }

    /**
     * Saves the receipt under the current transferId as its file name. A null body, which Retrofit
     * gives for non-2xx responses, shows no dialog at all.
     */
    fun downloadReceipt(
        context: Context
    ) {
        val startCall = RetrofitServices
            .getRetrofitV2Service()
            .downloadReceipt(
                transferId,
                RequestHeaders.getHeaders(context)
            )

        startCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {

                response.body()?.let { body ->
                    if (saveReceiptFile(body, transferId!!, context)) {
                        DialogHelper.showMessageDialogWithButton(
                            context,
                            R.string.receipt_downloaded,
                            R.string.you_can_find_it_in_downloads,
                            R.string.OK
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                    } else {
                        DialogHelper.showMessageDialogWithButton(
                            context,
                            R.string.there_was_an_issue,
                            R.string.please_try_again,
                            R.string.OK
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                    }
                }
            }

            // Network failures show the same retry dialog as a failed save.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                DialogHelper.showMessageDialogWithButton(
                    context,
                    R.string.there_was_an_issue,
                    R.string.please_try_again,
                    R.string.OK
                ) { dialog, which ->
                    dialog.dismiss()
                }
            }
        }
        )
    }

    /**
     * Returns true only after the whole body is written, and false on any IOException. Before
     * Android Q it writes a file straight into the public Downloads folder; from Q on it writes
     * through a MediaStore Downloads entry.
     */
    private fun saveReceiptFile(
        body: ResponseBody,
        filename: String,
        context: Context
    ): Boolean {
        try {
            var out: OutputStream? = null
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val fileRoot =
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .toString(), "FlomReceipts"
                    )
                // The result of mkdirs is ignored, and FileOutputStream overwrites any earlier
                // receipt with the same id.
                fileRoot.mkdirs()
                val pdfFile = File(fileRoot, "$filename.pdf")

                Log.i("FileExists", pdfFile.exists().toString())
                Log.i("FilePath", pdfFile.path.toString())
                out = FileOutputStream(pdfFile)
            } else {
                val resolver: ContentResolver = context.contentResolver
                val contentValues = ContentValues()
                // Unlike on the pre-Q path, the display name here has no .pdf suffix; the MIME
                // type is set separately.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/FlomReceipts"
                )
                val uri =
                    resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                Log.i("FilePath", uri?.path.toString())
                out = resolver.openOutputStream(uri!!)
            }

            Log.i("OutputStream", out.toString())
            try {
                // Copies in 4096-byte chunks until read returns -1; fileSize may be -1 when the
                // length is unknown and is used only in the progress log.
                val fileReader = ByteArray(4096)
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                val inputStream = body.byteStream()
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    out?.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d(
                        "FileDownload", "file download: " + fileSizeDownloaded + " of " + fileSize
                    )
                }
                // Flushed and closed before returning true; the finally block closes out again,
                // with runCatching absorbing any error, and always closes the response body.
                out?.flush()
                inputStream.close()
                out?.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                runCatching { out?.close() }
                body.close()
            }

        } catch (e: IOException) {
            // Reached when opening the destination fails, such as FileOutputStream being unable to
            // create the file.
            e.printStackTrace()
        }
        return false
    }
}
