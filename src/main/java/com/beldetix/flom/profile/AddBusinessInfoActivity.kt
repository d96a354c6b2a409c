/*
 * Lets the user edit their business working hours, location and category, then sends these with
 * the rest of the session user's profile to the user update API. onCreate fills the form from the
 * session user and adds a time-format input filter to both hour fields. It also wires the location
 * and category pickers to screens whose results come back through onActivityResult. That callback
 * is the only writer of the location, coordinates and selectedCategory fields apart from
 * onCreate's category prefill, and saveBusinessInfo reads them when Save is tapped. On success the
 * returned user replaces the session user and the screen closes.
 */
package com.beldetix.flom.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.google.android.gms.maps.model.LatLng
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.LocationActivity
import com.beldetix.flom.chat.models.LocationModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.home.CategoriesActivity
import com.beldetix.flom.networking.models.Category
import com.beldetix.flom.networking.models.SocialMediaModel
import com.beldetix.flom.networking.models.UserDataModel
import app.ui.binding.ActivityAddBusinessInfoBinding
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.util.AppUtils
import app.util.toSocialMediaJson

class AddBusinessInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityAddBusinessInfoBinding
    /**
     * Taken from the session once, when the activity is constructed; later changes to the session
     * user are not seen here.
     */
    private val user = UserSession.getInstance().currentUser
    private var location: LatLng? = null
    /**
     * Longitude first, then latitude, joined by a comma; null until a location is picked on this
     * screen, and sent to the API as null in that case.
     */
    private var coordinates: String? = null
    private var selectedCategory: Category? = null
    /**
     * Both hour fields share this one filter instance, which delegates to filterTime on every
     * edit.
     */
    private val timeInputFilter= InputFilter { source, start, end, dest, dstart, dend ->
        filterTime(source, start, end, dest, dstart, dend) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddBusinessInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        user.workingHours?.start?.let { binding.etStartHours.setText(it) }
        user.workingHours?.end?.let { binding.etEndHours.setText(it) }
        // The fields are prefilled before the filter is set, so saved hours are not checked by
        // filterTime.
        binding.etStartHours.filters = arrayOf(timeInputFilter)
        binding.etEndHours.filters = arrayOf(timeInputFilter)
        // When the user already has a location, the picker is hidden, so coordinates stay null for
        // the save.
        if(user.location.type != null){
            binding.pickerLocation.visibility = View.GONE
        }else {
            binding.pickerLocation.setOnClickListener {
                val permissionCheck = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                // Without the coarse location permission, a tap only requests it with request code
                // 4, and the user must tap again once it is granted.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        4
                    )
                } else {
                    LocationActivity.startForResult(activity)
                }
            }
        }
        // Seeds selectedCategory so that saving without opening the picker keeps the existing
        // category.
        user.businessCategory?.let {
            binding.pickerCategory.setSelection(it.name)
            selectedCategory = it
        }

        binding.pickerCategory.setOnClickListener {
            val intent = Intent(this, CategoriesActivity::class.java)
            selectedCategory?.let {
                // Passes the current choice to the categories screen; the reply comes back under
                // request code 9.
                intent.putExtra("CHOSEN_CATEGORY", it as Parcelable)
            }
            startActivityForResult(intent, 9)
        }
        binding.btnBack.setOnClickListener{
            finish()
        }

        binding.btnSave.setOnClickListener {
            saveBusinessInfo()
        }
    }

    /**
     * Sends every profile field in one call, with the unedited ones copied from the session user
     * so the update does not blank them out.
     */
    fun saveBusinessInfo() {
        val startHours =  binding.etStartHours.text.toString()
        val endHours = binding.etEndHours.text.toString()
        // Sent as the text "true" or "false", not as a boolean.
        val isLocationVisible = binding.switchLocationVisibility.isChecked.toString()
        val call = RetrofitServices.getRetrofitV1Service().updateUserApi(null,user.name,user.description,user.aboutBusiness,
            selectedCategory?._id,coordinates,isLocationVisible,startHours,endHours,user.userName,user.email,
            null,null,null,null,null,null,null,
            (user.socialMedia as ArrayList<SocialMediaModel>).toSocialMediaJson(),null,null,null,null,
            FlomApplication.getPreferences().token,
            RequestHeaders.getHeaders(applicationContext))

        // Only the success path below hides this progress indicator.
        showProgress()
        call.enqueue(object: BaseResponseCallback<UserDataModel>(this,false,false){
            override fun onCustomFailed(
                apiCall: Call<UserDataModel>,
                apiResponse: Response<UserDataModel>?
            ) {
                super.onCustomFailed(apiCall, apiResponse)
                // The failure analytics event is logged only when the stored role value equals 2.
                if (FlomApplication.getPreferences().getInt("USER_ROLE") == 2) {
                    AppUtils.logAnalyticsEvent(this@AddBusinessInfoActivity.activity, null, "update_profile_business_failed")
                }
            }

            override fun onCustomSuccess(
                apiCall: Call<UserDataModel>,
                apiResponse: Response<UserDataModel>?
            ) {
                super.onCustomSuccess(apiCall, apiResponse)
                // Onboarding is marked done before the response body is read.
                FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE",true)
                // The saved user and the stored user name both come from the server reply, not
                // from the form.
                apiResponse?.body()!!.data.user?.let {
                    UserSession.getInstance().saveUser(it)
                    FlomApplication.getPreferences().setString("USER_NAME", it.userName)
                }
                val eventData = HashMap<String, String>()
                eventData["userRole"] =  FlomApplication.getPreferences().getInt("USER_ROLE").toString()
                AppUtils.logAnalyticsEvent(this@AddBusinessInfoActivity.activity, eventData, "update_profile_onboarding")
                hideProgress()
                finish()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the earlier location and category stay as they were.
        if (resultCode == RESULT_OK) {
            when (requestCode) {

                // Location result: both LATLNG and the optional ADDRESS extra are read from it.
                7 -> {
                    if (data != null) {
                        if (data.extras!!.containsKey("LATLNG")) {
                            val placeName =
                                if (data.extras!!.containsKey("ADDRESS")) data.extras!!.getString("ADDRESS") else null
                            location = data.extras!!.getParcelable<LatLng>("LATLNG")!!
                            binding.pickerLocation.setSelection(placeName)

                            val model = LocationModel()
                            model.lat = location!!.latitude
                            model.lng = location!!.longitude
                            // Example: latitude 45.8 and longitude 15.9 give "15.9,45.8".
                            coordinates = location!!.longitude.toString()+","+location!!.latitude
                        }
                    }
                }
                9 -> {
                    // A missing extra leaves selectedCategory and the picker label unchanged.
                    val category = data?.getParcelableExtra<Category>("CATEGORIES_OBJECT")
                    category?.let {
                        selectedCategory = it
                        binding.pickerCategory.setSelection(it.name)
                    }
                }
            }
        }
    }

    /**
     * Android InputFilter contract: it rebuilds the text the edit would produce and returns null
     * to accept the edit, or "" to reject the inserted text. Examples: "1" plus "9" gives "19",
     * which is accepted; a first digit of "3" is rejected; "12:6" is rejected because the first
     * minute digit must be 0 to 5.
     */
    private fun filterTime(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Deletions have an empty source, so they are always accepted without checks, even when
        // they remove the colon.
        if (source.isEmpty())
            return null
        var res = ""
        res += dest.toString().substring(0, dstart)
        res += source.toString().substring(start, end)
        res += dest.toString().substring(dend, dest.length)
        // The pattern is HH:MM, so any result longer than five characters is rejected.
        if (res.length > 5)
            return ""
        var isInputCorrect = true
        // Each position is checked only once the text reaches it, so partial input such as "1" or
        // "12:" still passes.
        if (res.isNotEmpty()) {
            val symbol = res[0]
            isInputCorrect = isInputCorrect && (symbol in '0'..'2' && !Character.isLetter(symbol))
        }
        if (res.length > 1) {
            val symbol = res[1]
            isInputCorrect = isInputCorrect && (symbol in '0'..'9' && !Character.isLetter(symbol))
        }
        if (res.length > 2) {
            val symbol = res[2]
            isInputCorrect = isInputCorrect && (symbol == ':' && !Character.isLetter(symbol))
        }
        if (res.length > 3) {
            val symbol = res[3]
            isInputCorrect =
                isInputCorrect && (symbol in '0'..'5' && !Character.isLetter(symbol))//ex : 60 min -> 6 is not acceptable
        }
        if (res.length > 4) {
            val symbol = res[4] //ex : 9 min -> acceptable
            isInputCorrect = isInputCorrect && (symbol in '0'..'9' && !Character.isLetter(symbol))
        }

        // The edit is rejected whole; the field keeps its earlier text.
        if (!isInputCorrect) {
            return ""
        }
        return null
    }
}
