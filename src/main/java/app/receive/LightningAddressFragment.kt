/*
 * Shows the signed-in user's lightning address and a QR code built from its encoded URL. On each
 * resume, if no user is held yet, fetchUser loads the user's details from the server, falls back
 * to the session's stored user on failure, and then calls bindUser to fill the views.
 * QrCodeGenerator builds the QR image and returns it through qrCallback, which displays it and
 * hides the progress that fetchUser showed. The bitmap and URL are cached in fields and written to
 * the activity-scoped ImageViewModel, and are written again on every resume.
 */
package app.receive

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.preview.ImageViewModel
import app.session.UserSession
import app.ui.binding.FragmentSatoshiLightningAddressBinding
import app.util.QrCodeGenerator
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserModel
import retrofit2.Call
import retrofit2.Response
import ui.widget.CopiedToast

class LightningAddressFragment : BaseFragment() {
    lateinit var binding: FragmentSatoshiLightningAddressBinding

    private var userModel: UserModel? = null

    /**
     * Cached so onResume can put them back into the shared view model without generating the QR
     * code again.
     */
    private var qrBitmap: Bitmap? = null
    private var lightningUrl: String? = null

    val viewModel by activityViewModels<ImageViewModel>()
    /**
     * Fallback QR edge length in pixels, used until the image view has a measured width; once a
     * width is measured it replaces this value for later calls.
     */
    private var qrSize = 250

    private val qrCallback = object : QrCodeGenerator.QrCodeCallback {
        override fun onBitmapReady(bitmap: Bitmap?) {
            // If the fragment is no longer attached to a BaseActivity, the result is discarded and
            // nothing is shown or cached.
            val host = activity as? BaseActivity ?: return
            host.hideProgress()
            // A null bitmap leaves the current image and both caches unchanged.
            bitmap?.let {
                binding.qrCode.setImageBitmap(it)
                qrBitmap = it
                viewModel.bitmap = it
            }
        }
    }

    fun showQrCode(paymentRequestString: String) {
        // Before layout the width is 0, so an early call draws the code at 250; after layout, a
        // view 600 pixels wide gives 600.
        if (binding.qrCode.width > 0) {
            qrSize = binding.qrCode.width
        }
        QrCodeGenerator.generateQrCode(
            paymentRequestString,
            qrSize,
            qrCallback,
            R.drawable.ic_qr_logo_sats_large
        )
    }

    fun fetchUser() {
        // The progress shown here is hidden in qrCallback once a QR bitmap is delivered.
        showProgress()

        val call = RetrofitServices.getRetrofitV1Service().getUserDetail(
            UserSession.getUserId(),
            RequestHeaders.getHeaders(requireActivity())
        )
        call.enqueue(object : BaseResponseCallback<UserDataModel>(requireActivity(), true, true) {
            override fun onCustomFailed(
                call: Call<UserDataModel>?,
                response: Response<UserDataModel>?
            ) {
                super.onCustomFailed(call, response)
                // Fall back to the locally stored user
                userModel = UserSession.getInstance().currentUser
                bindUser()
            }

            override fun onCustomSuccess(
                call: Call<UserDataModel>?,
                response: Response<UserDataModel>?
            ) {
                super.onCustomSuccess(call, response)
                // If the body or its data is missing, userModel stays null, so the next onResume
                // fetches again.
                response?.body()?.data?.let {
                    userModel = it.user
                    bindUser()
                }
            }
        })
    }

    fun bindUser() {
        // A null lightning address leaves the address view's visibility unchanged, and the encoded
        // URL below is handled separately.
        userModel?.let { user ->
            if (user.lightningAddress != null) {
                binding.lightningAddress.text = user.lightningAddress
                binding.lightningAddress.visibility = View.VISIBLE

                // Tapping the address copies it to the clipboard as plain text and shows a
                // confirmation toast.
                binding.lightningAddress.setOnClickListener {
                    val clipboard =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("lightningAddress", user.lightningAddress)
                    clipboard.setPrimaryClip(clip)
                    CopiedToast(requireActivity()).show()
                }
            }

            // The encoded URL is the content of the QR code and also the label stored in the
            // shared model.
            user.lightningUrlEncoded?.let { s ->
                binding.encodedAddress.text = s
                lightningUrl = s
                viewModel.label = s
                showQrCode(s)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSatoshiLightningAddressBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The fetch runs only while no user is held, so a successful load is not repeated on later
        // resumes.
        if (userModel == null) {
            fetchUser()
        }

        // Restores this fragment's cached values into the activity-wide model, which other
        // fragments in the same activity can also write to.
        qrBitmap?.let {
            viewModel.bitmap = it
        }

        lightningUrl?.let {
            viewModel.label = it
        }
    }
}
