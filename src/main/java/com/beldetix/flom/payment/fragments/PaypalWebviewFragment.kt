/*
 * Shows a PayPal checkout page in a WebView and turns its redirects back into payment flow state.
 * The link is read once from the shared PaymentViewModel's pretransferData, and nothing loads when
 * it is missing. After each finished page, the client hides the progress bar, flushes cookies and
 * checks the URL. On complete or cancel it navigates back to the starting screen and posts a
 * status value to statusLiveData.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.ui.binding.FragmentPaymentPaypalWebviewBinding
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentViewModel

class PaypalWebviewFragment : BaseFragment() {

    private lateinit var binding: FragmentPaymentPaypalWebviewBinding
    private lateinit var sharedVM: PaymentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the framework attaches the returned root view.
        binding = FragmentPaymentPaypalWebviewBinding.inflate(layoutInflater)
        binding.topTitle.setText(getString(R.string.pay_with_paypal))
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        // Every link in this chain may be null; if any is, no URL is loaded, no client is set and
        // the progress bar stays visible.
        sharedVM.pretransferData.value?.paymentMethods?.paypalLink?.let { paypalLink ->
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.loadUrl(paypalLink)
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar.visibility = View.GONE
                    // flush writes the WebView's current cookies to persistent storage so they
                    // outlive this screen.
                    CookieManager.getInstance().flush()
                    // Leave the web view once PayPal redirects to the complete or cancel page
                    url?.let {
                        // The match uses contains, so the path fragment can appear anywhere in the
                        // URL, including its query string.
                        if (it.contains("paypal/complete")) {
                            this@PaypalWebviewFragment.findNavController()
                                .navigate(PaypalWebviewFragmentDirections.toPaymentStartingAction())
                            // postValue hands the value to the main thread later, so observers
                            // receive the status after the navigation call has already been made.
                            sharedVM?.statusLiveData?.postValue(PaymentViewModel.MODE_ONE)
                        }
                        if (it.contains("paypal/cancel")) {
                            this@PaypalWebviewFragment.findNavController()
                                .navigate(PaypalWebviewFragmentDirections.toPaymentStartingAction())
                            sharedVM?.statusLiveData?.postValue(PaymentViewModel.MODE_ZERO)
                        }
                    }
                }
            }
        }
    }
}
