/*
 * Holds the editing state for membership plans on a screen and sends create, update and delete
 * requests for the selected plan through Retrofit. A caller sets the selected plan and, if needed,
 * a picked media file, then calls createPlan, updatePlan or deletePlan. Create and update first
 * resolve the media to a local path and upload it as a multipart image part. On success, each
 * request writes its result into the plans slot whose order matches and clears the selection.
 * plans and loading are exposed as LiveData, while benefits, selectedPlan and selectedMedia are
 * plain fields. fetchBenefits loads the benefit catalogue separately.
 */
package app.membership

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.util.FileUtils
import app.session.UserSession
import com.google.gson.Gson
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.networking.models.GetMembershipPlanBenefits
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.MembershipPlanBenefit
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserMembershipPlanResponse
import com.beldetix.flom.networking.models.UserModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Response
import java.io.File

class MembershipPlanViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Plan slots matched by their order value; the request callbacks swap entries in place and
     * then reassign the same list so observers are notified.
     */
    private val plans: MutableLiveData<ArrayList<UserMembershipPlan>?> = MutableLiveData(null)
    private val loading = MutableLiveData(false)
    /**
     * Benefit catalogue set by fetchBenefits or setBenefits; entries that come from the server
     * start disabled.
     */
    private var benefits: ArrayList<MembershipPlanBenefit>? = null

    private var selectedPlan: UserMembershipPlan? = null

    /**
     * Image picked for the selected plan; when it is null, no image part is sent.
     */
    private var selectedMedia: MediaFile? = null

    private var currentUser: UserModel = UserSession.getInstance().currentUser

    /**
     * Turns selectedMedia's URI into a local file path through FileUtils and passes it to
     * callback. callback gets null both when nothing is selected and when the path cannot be
     * resolved, so callers cannot tell these cases apart and simply send no image.
     */
    private fun resolveImagePath(callback: (String?) -> Unit) {
        val media = selectedMedia
        if (media != null) {
            FileUtils.getFilePath(media.uri, object : FileUtils.FileCallback {
                override fun onStart() {}
                override fun onFailure() {
                    callback(null)
                }
                override fun onSuccess(localPath: String) {
                    callback(localPath)
                }
            })
        } else {
            callback(null)
        }
    }

    fun showLoading() {
        loading.value = true
    }

    /**
     * Called after each successful create, update or delete so the next request starts with no
     * selection.
     */
    fun clearSelection() {
        selectedPlan = null
        selectedMedia = null
    }

    /**
     * Does nothing when no plan is selected. The request is sent from inside the path callback, so
     * the upload waits until FileUtils has finished.
     */
    fun createPlan() {
        selectedPlan?.let { plan ->
            resolveImagePath { imagePath ->
                val imagePart = imagePath?.let {
                    val file = File(it)
                    // The part is always labelled image/jpeg, whatever the real type of the picked
                    // file.
                    val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData("image", file.name, requestFile)
                }

                RetrofitServices.getRetrofitV1Service().createUserMembershipPlan(
                    imagePart,
                    plan.name,
                    plan.description,
                    plan.amount.toString(),
                    Gson().toJson(Gson().toJsonTree(plan.benefits)),
                    plan.order,
                    RequestHeaders.getHeaders(getApplication())
                ).enqueue(object : BaseResponseCallback<UserMembershipPlanResponse>(
                    getApplication(),
                    false,
                    false
                ) {
                    override fun onCustomSuccess(
                        call: Call<UserMembershipPlanResponse>,
                        response: Response<UserMembershipPlanResponse>?
                    ) {
                        super.onCustomSuccess(call, response)
                        // Reads selectedPlan when the response arrives rather than using the
                        // captured plan, so the server's image URL goes to whatever plan is
                        // selected at that moment.
                        response?.body()?.data?.membership?.let { membership ->
                            selectedPlan?.image = membership.image
                        }
                        selectedPlan?.let { selectedPlan ->
                            val updatedPlans = plans.value
                            // Every entry that shares the selected plan's order is replaced. For
                            // example, with slots ordered 1, 2, 3 and a selected plan of order 2,
                            // only the middle slot becomes the selected object. Replacing elements
                            // through set during forEach does not change the ArrayList's
                            // structure.
                            updatedPlans?.forEach { planItem ->
                                if (planItem.order == selectedPlan.order) {
                                    updatedPlans[updatedPlans.indexOf(planItem)] = selectedPlan
                                }
                            }
                            // Reassigning the value, even with the same list, is what notifies
                            // observers; setValue must run on the main thread.
                            plans.value = updatedPlans
                        }
                        clearSelection()
                        showLoading()
                    }

                    override fun onCustomFailed(
                        call: Call<UserMembershipPlanResponse>,
                        response: Response<UserMembershipPlanResponse>?
                    ) {
                        super.onCustomFailed(call, response)
                        showLoading()
                    }
                })
            }
        }
    }

    /**
     * Sends the selected plan's _id; does nothing when no plan is selected.
     */
    fun deletePlan() {
        selectedPlan?.let { plan ->
            RetrofitServices.getRetrofitV1Service().deleteMembershipPlan(
                plan._id, RequestHeaders.getHeaders(getApplication())
            ).enqueue(object : BaseResponseCallback<JustBaseModel?>(getApplication(), false, true) {

                override fun onCustomSuccess(
                    call: Call<JustBaseModel?>,
                    response: Response<JustBaseModel?>?
                ) {
                    super.onCustomSuccess(call, response)
                    selectedPlan?.let { selectedPlan ->
                        val updatedPlans = plans.value
                        updatedPlans?.forEach { planItem ->
                            if (planItem.order == selectedPlan.order) {
                                // The deleted slot is refilled with an empty plan that keeps only
                                // the order, so the list keeps its size and every slot keeps its
                                // position.
                                updatedPlans[updatedPlans.indexOf(planItem)] =
                                    UserMembershipPlan(null, null, 0L, null, 0.0, null, selectedPlan.order, null, null, null)
                            }
                        }
                        plans.value = updatedPlans
                    }
                    clearSelection()
                    showLoading()
                }

                override fun onCustomFailed(
                    call: Call<JustBaseModel?>,
                    response: Response<JustBaseModel?>?
                ) {
                    super.onCustomFailed(call, response)
                    showLoading()
                }
            })
        }
    }

    fun getBenefits(): ArrayList<MembershipPlanBenefit>? {
        return benefits
    }

    fun getSelectedPlan(): UserMembershipPlan? {
        return selectedPlan
    }

    /**
     * The response only fills the benefits field and notifies no observer, so callers must read
     * getBenefits after the request completes.
     */
    fun fetchBenefits() {
        RetrofitServices.getRetrofitV1Service().getMembershipPlanBenefits(RequestHeaders.getHeaders(getApplication()))
            .enqueue(object :
                BaseResponseCallback<GetMembershipPlanBenefits?>(getApplication(), true, false) {

                override fun onCustomSuccess(
                    call: Call<GetMembershipPlanBenefits?>,
                    response: Response<GetMembershipPlanBenefits?>?
                ) {
                    super.onCustomSuccess(call, response)
                    response?.let {
                        benefits = response.body()?.data?.benefits
                        // Each fetched benefit starts unchecked, whatever the server returned.
                        benefits?.forEach {
                            it.enabled = false
                        }
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetMembershipPlanBenefits?>,
                    response: Response<GetMembershipPlanBenefits?>?
                ) {
                    super.onCustomFailed(call, response)
                    Log.e("GetBenefitsRes", response.toString())
                }
            })
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getSelectedMedia(): MediaFile? {
        return selectedMedia
    }

    fun getPlans(): MutableLiveData<ArrayList<UserMembershipPlan>?> {
        return plans
    }

    fun hideLoading() {
        loading.value = false
    }

    fun setBenefits(benefits: ArrayList<MembershipPlanBenefit>?) {
        this.benefits = benefits
    }

    fun setSelectedPlan(plan: UserMembershipPlan?) {
        selectedPlan = plan
    }

    fun setSelectedMedia(media: MediaFile?) {
        selectedMedia = media
    }

    /**
     * Follows the same flow as createPlan, but the plan is identified by _id and a removeImage
     * flag is sent instead of the order.
     */
    fun updatePlan() {
        selectedPlan?.let { plan ->
            resolveImagePath { imagePath ->
                val imagePart = imagePath?.let {
                    val file = File(it)
                    val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData("image", file.name, requestFile)
                }
                // 1 when the plan has neither a stored image nor a newly picked one
                val removeImage = if ((plan.image != null || getSelectedMedia() != null)) 0 else 1

                // removeImage is worked out after path resolution. A picked file whose path fails
                // to resolve still counts as an image, so the request sends 0 with no image part.
                RetrofitServices.getRetrofitV1Service()
                    .updateUserMembershipPlan(
                        plan._id,
                        imagePart,
                        plan.name,
                        plan.description,
                        plan.amount.toString(),
                        Gson().toJson(Gson().toJsonTree(plan.benefits)),
                        removeImage.toString(),
                        RequestHeaders.getHeaders(getApplication())
                    ).enqueue(object : BaseResponseCallback<UserMembershipPlanResponse?>(
                        getApplication(),
                        false,
                        false
                    ) {
                        override fun onCustomSuccess(
                            call: Call<UserMembershipPlanResponse?>,
                            response: Response<UserMembershipPlanResponse?>?
                        ) {
                            super.onCustomSuccess(call, response)
                            response?.body()?.data?.membership?.let { membership ->
                                selectedPlan?.image = membership.image
                            }
                            // Same in-place slot replacement by order as in createPlan.
                            selectedPlan?.let { selectedPlan ->
                                val updatedPlans = plans.value
                                updatedPlans?.forEach { planItem ->
                                    if (planItem.order == selectedPlan.order) {
                                        updatedPlans[updatedPlans.indexOf(planItem)] = selectedPlan
                                    }
                                }
                                plans.value = updatedPlans
                            }

                            clearSelection()
                            showLoading()
                        }

                        override fun onCustomFailed(
                            call: Call<UserMembershipPlanResponse?>,
                            response: Response<UserMembershipPlanResponse?>?
                        ) {
                            super.onCustomFailed(call, response)
                            showLoading()
                        }
                    })
            }
        }
    }

    /**
     * Replaces the whole list, and observers of getPlans are notified.
     */
    fun setPlans(list: java.util.ArrayList<UserMembershipPlan>?) {
        plans.value = list
    }
}
