/*
 * Lets the signed-in user change the name part of their lightning address. onCreate takes the
 * current user from UserSession and splits the stored address at "@", showing the name as the
 * field hint and the domain as a fixed label. The primary button calls saveLightningAddress, which
 * sends the name through updateUserApi. When the response carries data, it saves the returned user
 * to the session and finishes with RESULT_OK.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.ChangeLnAddressBinding
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession

/**
 * this activity gives the users to change/set their lightning address.
 */
class ChangeLNAddressActivity : BaseActivity() {

    companion object {
        /**
         * The intent has no extras, because the screen reads its user from UserSession.
         */
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, ChangeLNAddressActivity::class.java)
        }
    }


    lateinit var binding: ChangeLnAddressBinding
    lateinit var user: UserModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangeLnAddressBinding.inflate(layoutInflater)
        // Read before any view is filled in, because both the hint and the save fallback depend on
        // this user.
        user = UserSession.getInstance().currentUser
        setContentView(binding.root)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {

            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                saveLightningAddress()
            }
        }
        )

        // For "name@host" the hint becomes "name" and the label "@host"; with no "@", or more than
        // one, parts.size is not 2 and both views keep their layout defaults.
        user.lightningAddress.also { addr ->
            val parts = addr.split("@")
            if (parts.size == 2) {
                val userName = parts[0]
                val domain = parts[1]
                binding.etLnAddress.hint = userName
                binding.tvLnUrl.text = "@$domain"
            }
        }
    }

    fun saveLightningAddress() {
        showProgress()

        // Only a null text skips the request; an empty field sends the current name, shown as its
        // hint, so the address is kept. The lightning address is the twenty-first positional
        // argument to updateUserApi, and every other field is sent as null.
        binding.etLnAddress.text?.toString()?.ifEmpty { user.lightningAddress.substringBefore("@") }?.let { lightningAddress ->
            RetrofitServices.getRetrofitV1Service()
                .updateUserApi(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    lightningAddress, null, null, null,
                    RequestHeaders.getHeaders(this)
                )
                .enqueue(object : BaseResponseCallback<UserDataModel>(this, false, false) {
                    // Failures go only to the base callback, so the screen stays open.
                    override fun onCustomFailed(call: Call<UserDataModel>, response: Response<UserDataModel>) {
                        super.onCustomFailed(call, response)
                    }

                    // The session is updated and the screen closed only when both the body and its
                    // data are non-null; otherwise the screen stays as it is.
                    override fun onCustomSuccess(call: Call<UserDataModel>?, response: Response<UserDataModel>?) {
                        super.onCustomSuccess(call, response)
                        response?.body()?.apply {
                            data?.apply {
                                UserSession.getInstance().saveUser(data.user)

                                // The caller receives RESULT_OK together with a USER extra.
                                val result = Intent()
                                result.putExtra("USER", user as Parcelable)
                                setResult(Activity.RESULT_OK, result)
                                finish()
                            }
                        }
                    }
                })
        }
    }
}
