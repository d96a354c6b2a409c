/*
 * Lets the user enter an amount in satoshis and turns it into a payment request shown as a QR
 * code. In onAttach the conversion rate is read from the host RequestSatoshiActivity, and
 * onViewCreated passes it to the amount entry view along with the currency code and the selected
 * country's flag. Leaving the field with back or pressing done calls createPaymentRequest, which
 * posts the amount to the satoshi service. On success the returned request string goes to
 * QrCodeGenerator, and the resulting image arrives in qrCallback. The string and the bitmap are
 * cached and written to the activity-scoped ImageViewModel, and they are written again on each
 * resume.
 */
package app.receive

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.preview.ImageViewModel
import app.session.StartupRepository
import app.ui.binding.FragmentSatoshiPaymentRequestBinding
import app.util.CurrencyConverter
import app.util.QrCodeGenerator
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.balance.RequestSatoshiActivity
import com.beldetix.flom.balance.models.CreateSatoshiRequestPostModel
import com.beldetix.flom.balance.models.CreateSatoshiTransferRequestResponse
import com.beldetix.flom.balance.views.EditTextWithBackHandler
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import retrofit2.Call
import retrofit2.Response

class RequestSatoshiFragment : BaseFragment() {
    lateinit var binding: FragmentSatoshiPaymentRequestBinding

    /**
     * Stays 0.0 unless the host activity is a RequestSatoshiActivity.
     */
    private var conversionRate = 0.0
    /**
     * The last payment request string, kept so onResume can restore the shared model's label.
     */
    private var paymentRequest: String? = null
    private var qrBitmap: Bitmap? = null
    private var countryPicker: CountryPicker? = null

    private val viewModel by activityViewModels<ImageViewModel>()
    /**
     * Fallback size in pixels, used until qrCodeImage has a measured width.
     */
    private var qrSize = 250
    private val qrCallback = object : QrCodeGenerator.QrCodeCallback {
        override fun onBitmapReady(bitmap: Bitmap?) {
            // requireActivity throws once the fragment is detached, so a bitmap that arrives late
            // is ignored unless the fragment is still added.
            if (isAdded) {
                (requireActivity() as BaseActivity).hideProgress()
                bitmap?.let {
                    binding.qrCodeImage.setImageBitmap(it)
                    viewModel.bitmap = it
                    qrBitmap = it
                }
            }
        }
    }

    private fun showQrCode(s: String) {
        // With no layout yet the width is 0, so the code is drawn at 250; a measured width of 720
        // gives 720, and that value is kept for later requests.
        if (binding.qrCodeImage.width > 0) {
            qrSize = binding.qrCodeImage.width
        }
        QrCodeGenerator.generateQrCode(
            s,
            qrSize,
            qrCallback,
            R.drawable.ic_qr_logo_sats_large
        )
    }

    private fun createPaymentRequest() {
        (requireActivity() as BaseActivity).showProgress()

        val amount = binding.enterSatoshiView.getSatsAmount()

        val post = CreateSatoshiRequestPostModel(amount, null)
        val call = RetrofitServices.getSatoshiService().createSatoshiTransferRequest(
            post,
            RequestHeaders.getHeaders(requireActivity())
        )
        call.enqueue(object : BaseResponseCallback<CreateSatoshiTransferRequestResponse>(
            requireActivity(),
            false,
            true
        ) {
            override fun onCustomFailed(
                call: Call<CreateSatoshiTransferRequestResponse>?,
                response: Response<CreateSatoshiTransferRequestResponse>?
            ) {
                super.onCustomFailed(call, response)
                (requireActivity() as BaseActivity).hideProgress()
            }

            override fun onCustomSuccess(
                call: Call<CreateSatoshiTransferRequestResponse>?,
                response: Response<CreateSatoshiTransferRequestResponse>?
            ) {
                super.onCustomSuccess(call, response)
                // Without body data nothing is rendered, and the label, the cached string and the
                // bitmap keep their previous values.
                response?.body()?.data?.let {
                    viewModel.label = it.paymentRequestString
                    paymentRequest = it.paymentRequestString
                    showQrCode(it.paymentRequestString)
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RequestSatoshiActivity) {
            conversionRate = context.convertedAmount
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSatoshiPaymentRequestBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Restores this fragment's cached values, because other fragments in the activity can
        // write to the same model.
        qrBitmap?.let {
            viewModel.bitmap = it
        }

        paymentRequest?.let {
            viewModel.label = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picker is used only below, to look up the flag drawable for the selected country.
        countryPicker = CountryPicker.Builder()
            .with(requireActivity())
            .build()

        binding.enterSatoshiView.conversionRate = conversionRate
        // Both actions send a request for the amount shown at that moment, so each back press or
        // done creates a separate payment request.
        binding.enterSatoshiView.setOnActionListener(object :
            EditTextWithBackHandler.SimpleActionListener() {
            override fun onBackPressed(editable: Editable?) {
                createPaymentRequest()
            }

            override fun onEditorDone(editable: Editable?) {
                createPaymentRequest()
            }
        })
        val country = StartupRepository.getSelectedCountry()
        // -1 when no flag is known for the selected country
        var flagDrawableResID = -1
        country?.let {
            flagDrawableResID = countryPicker?.getCountryByISO(it.countryCode)?.flag ?: -1
        }
        // The currency code comes from CurrencyConverter; the selected country only decides which
        // flag is shown.
        binding.enterSatoshiView.setCurrency(CurrencyConverter.currencyCode, flagDrawableResID)
    }
}
