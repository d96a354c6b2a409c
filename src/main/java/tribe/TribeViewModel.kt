package tribe

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.RoomDataModel
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.networking.models.CreateTribeResponse
import com.beldetix.flom.networking.models.DeleteTribeResponse
import com.beldetix.flom.networking.models.GetTribeDetailsResponse
import com.beldetix.flom.networking.models.GetUserContentResponse
import com.beldetix.flom.networking.models.GetUserContentResponse.GetUserContentData
import com.beldetix.flom.networking.models.LeaveTribeResponse
import com.beldetix.flom.networking.models.RequestJoinTribeResponse
import com.beldetix.flom.networking.models.ReviewPendingTribeMemberResponse
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.TribeDetailsFull
import com.beldetix.flom.networking.models.TribeMember
import com.beldetix.flom.networking.models.TribeMemberIdRole
import com.beldetix.flom.networking.models.UpdateTribeResponse
import cp.Call
import cp.Response
import eo.MediaType.Companion.toMediaTypeOrNull
import eo.MultipartBody
import eo.RequestBody.Companion.asRequestBody
import app.util.FileUtils
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.api.SimpleResponseCallback
import app.members.MemberListItem
import we.Gson
import java.io.File

/**
 * Holds the state for viewing, creating, editing and leaving a tribe. Member edits are collected
 * in pendingMembers and the picked image in mediaFile; the tribe's edit, create and member calls
 * read both when they run.
 */
class TribeViewModel(application: Application) : AndroidViewModel(application) {

    private val converter = Gson()

    private val responseCode = MutableLiveData<Int>()

    private val loading = MutableLiveData<Boolean>()

    private val linkContent = MutableLiveData<GetUserContentData>()

    private val photoContent = MutableLiveData<GetUserContentData>()

    private val videoContent = MutableLiveData<GetUserContentData>()

    private val fileContent = MutableLiveData<GetUserContentData>()

    private val featuredContent = MutableLiveData<GetUserContentData>()

    private val tribeDetailsData = MutableLiveData<TribeDetailsFull>()

    private val roomData = MutableLiveData<RoomModel>()

    private val message = MutableLiveData<String>("")

    /**
     * Set only through setTribeDetails and separate from tribeDetailsData; updateTribe reads this
     * one.
     */
    private var tribeDetails: TribeDetailsFull? = null
    /**
     * Read only by updateTribe, together with mediaFile, to compute the overlay flag.
     */
    private var imageRequired: Boolean = false

    private var mediaFile: MediaFile? = null

    private var pendingMembers : ArrayList<MemberListItem> = ArrayList()

    /**
     * Each mutation callback follows the same order on error. It records the response code (-1
     * when there is no response), then calls the optional onFailure with the same code, and clears
     * loading last. On success it calls onSuccess and then clears loading.
     */
    class LeaveTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<LeaveTribeResponse>() {
        override fun onResponseError(
            call: Call<LeaveTribeResponse>?, response: Response<LeaveTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<LeaveTribeResponse>?, response: Response<LeaveTribeResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    class CreateTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<CreateTribeResponse>() {
        override fun onResponseError(
            call: Call<CreateTribeResponse>?, response: Response<CreateTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<CreateTribeResponse>?, response: Response<CreateTribeResponse>?
        ) {
            // onSuccess runs before the picked media file is cleaned up. Cleanup is skipped on
            // error, so the file stays available for a retry.
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.mediaFile?.cleanup()
            viewModel.loading.m(false)
        }
    }

    class UpdateTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<UpdateTribeResponse>() {
        override fun onResponseError(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    class EditTribeMemberCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<UpdateTribeResponse>() {
        override fun onResponseError(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    class DeleteTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<DeleteTribeResponse>() {
        override fun onResponseError(
            call: Call<DeleteTribeResponse>?, response: Response<DeleteTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<DeleteTribeResponse>?, response: Response<DeleteTribeResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    class ReviewInvitationCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<ReviewPendingTribeMemberResponse>() {
        override fun onResponseError(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }
    class ReviewMemberCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<ReviewPendingTribeMemberResponse>() {
        override fun onResponseError(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    class RequestJoinCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<RequestJoinTribeResponse>() {
        override fun onResponseError(
            call: Call<RequestJoinTribeResponse>?, response: Response<RequestJoinTribeResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            onFailure?.invoke(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<RequestJoinTribeResponse>?, response: Response<RequestJoinTribeResponse>?
        ) {
            super.onResponseSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.m(false)
        }
    }

    /**
     * Has no onFailure; errors only reach observers through the response code and loading.
     */
    class UserContentCallback(private val contentType: Int, private val viewModel: TribeViewModel) :
        SimpleResponseCallback<GetUserContentResponse>() {
        override fun onResponseError(
            call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?
        ) {
            super.onResponseError(call, response)
            viewModel.responseCode.m(response?.b() ?: -1)
            viewModel.loading.m(false)
        }

        override fun onResponseSuccess(
            call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?
        ) {
            super.onResponseSuccess(call, response)
            // When the body or its data is null, nothing is published and loading stays as it was.
            response?.a()?.data?.let {
                // Content type codes: 1 link, 2 photo, 3 video, 4 featured, 5 file. Any other
                // value drops the data but still clears loading.
                when (contentType) {
                    1 -> viewModel.linkContent.m(it)
                    2 -> viewModel.photoContent.m(it)
                    3 -> viewModel.videoContent.m(it)
                    4 -> viewModel.featuredContent.m(it)
                    5 -> viewModel.fileContent.m(it)
                }
                viewModel.loading.m(false)
            }
        }
    }

    /**
     * Loading is never set to true here, but UserContentCallback clears it. The tribeDetailsData
     * id is read when the call is built, so it is null until loadTribeDetails has succeeded;
     * contentType is echoed back to pick the LiveData.
     */
    fun loadTribeContent(contentType: Int, page: Int, tribeId: String) {

        RetrofitServices.getRetrofitV1Service().getTribeContent(
            tribeId,
            null,
            null,
            contentType,
            "3",
            null,
            tribeDetailsData.f()?._id,
            null,
            null,
            page,
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            UserContentCallback(contentType, this)
        )

    }

    fun loadTribeDetails(tribeId: String) {
        RetrofitServices.getRetrofitV1Service().getTribeDetails(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(object : SimpleResponseCallback<GetTribeDetailsResponse>(){
            override fun onResponseError(call: Call<GetTribeDetailsResponse>?, response: Response<GetTribeDetailsResponse>?) {
                super.onResponseError(call, response)
                responseCode.m(response?.b() ?: -1)
                loading.m(false)
            }

            override fun onResponseSuccess(call: Call<GetTribeDetailsResponse>?, response: Response<GetTribeDetailsResponse>?) {
                super.onResponseSuccess(call, response)
                // Loading is cleared only when a tribe came back. tribeDetails is not touched, so
                // updateTribe still uses whatever setTribeDetails stored.
                response?.a()?.data?.tribe?.let {
                    tribeDetailsData.m(it)
                    loading.m(false)
                }
            }

        })
    }

    fun loadRoomDetails(roomId: String){
        RetrofitServices.getRetrofitV1Service().getRoomDetails(roomId, RequestHeaders.getHeaders(getApplication())).enqueue(object : SimpleResponseCallback<RoomDataModel>(){
            override fun onResponseError(call: Call<RoomDataModel>?, response: Response<RoomDataModel>?) {
                super.onResponseError(call, response)
                responseCode.m(response?.b() ?: -1)
                loading.m(false)
            }

            override fun onResponseSuccess(call: Call<RoomDataModel>?, response: Response<RoomDataModel>?) {
                super.onResponseSuccess(call, response)
                // Loading is cleared only when a room came back.
                response?.a()?.data?.room?.let {
                    roomData.m(it)
                    loading.m(false)
                }
            }

        })
    }

    fun setTribeDetails(tribeDetailsFull: TribeDetailsFull?){
        tribeDetails = tribeDetailsFull
    }

    fun leaveTribe2(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        RetrofitServices.getRetrofitV1Service().leaveTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(LeaveTribeCallback(onSuccess, this, onFailure))
    }

    private fun reviewPendingTribeInvitation3(
        approve: Boolean,
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        // The server takes the decision as "1" to approve and "0" to reject.
        val action = if (approve) "1" else "0"
        RetrofitServices.getRetrofitV1Service().reviewPendingTribeInvitation(tribeId, action, RequestHeaders.getHeaders(getApplication())).enqueue(ReviewInvitationCallback(onSuccess, this, onFailure))
    }

    private fun reviewPendingTribeMember3(
        approve: Boolean,
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        // Same "1"/"0" encoding as for invitations, with the member id added.
        val action = if (approve) "1" else "0"
        RetrofitServices.getRetrofitV1Service().reviewPendingTribeMember(tribeId, action, memberId, RequestHeaders.getHeaders(getApplication())).enqueue(ReviewMemberCallback(onSuccess, this, onFailure))
    }

    fun acceptTribeInvitation(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeInvitation3(true, tribeId, onSuccess, onFailure)
    }

    fun rejectTribeInvitation(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeInvitation3(false, tribeId, onSuccess, onFailure)
    }

    fun updateTribe(
        tribeId: String,
        name: String,
        description: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        // Precondition: setTribeDetails must have been called with a tribe whose members are
        // present, or the !! throws. Loading has already been set to true by then.
        val tribeMembers = tribeDetails!!.getMembers()!!.getAll()
        val existingMembers = ArrayList<TribeMemberIdRole>()
        for (tribeMember in tribeMembers) {
            existingMembers.add(TribeMemberIdRole(tribeMember._id, tribeMember.role))
        }
        val editedMembers = ArrayList<TribeMemberIdRole>()
        // A pending member's status is sent as its role.
        for (pendingMember in pendingMembers) {
            editedMembers.add(TribeMemberIdRole(pendingMember.getUserId(), pendingMember.getStatus()))
        }
        // Both differences are computed before the upload starts, so later edits to pendingMembers
        // do not affect this request. List minus drops every element equal to one in the other
        // list. With equality over id and role, existing (a,1),(b,2) and edited (a,1),(c,2) give
        // added [(c,2)] and removed "b".
        val addedMembers = editedMembers - existingMembers

        // Removed members go to the server as a comma-joined id string, not as JSON.
        val removedMembersIds = (existingMembers - editedMembers).joinToString(",") {
            it.id
        }

        // Members already in the tribe whose role has been changed
        val changedRoleMembers = pendingMembers.filter { it.getMember()!=null && it.getMember()!!.role !=(it.getStatus())  }
        val changedRoleMembersIdRole = ArrayList<TribeMemberIdRole>()
        for (changedRoleMember in changedRoleMembers) {
            changedRoleMembersIdRole.add(TribeMemberIdRole(changedRoleMember.getUserId(), changedRoleMember.getStatus()))
        }

        // 1 when an image is required but none has been picked
        val displayImageOverlay = if (imageRequired && mediaFile == null) 1 else 0

        // The request runs inside the callback. It is sent even when there is no media file or the
        // upload failed; in both cases imagePath is null and no image part is attached.
        uploadMediaThen { imagePath ->

            val file = if (imagePath != null) File(imagePath) else null
            val fileBody =
                if (file != null) file.asRequestBody("image/jpeg".toMediaTypeOrNull()) else null
            // fileBody is non-null only when file is, so file!! holds here. The part is always
            // named "image" and typed image/jpeg, whatever the picked file is.
            val fileToUpload =
                if (fileBody != null) MultipartBody.Part.createFormData(
                    "image", file!!.name, fileBody
                ) else null

            RetrofitServices.getRetrofitV1Service().editTribe(tribeId,
                name,
                description,
                converter.q(addedMembers),
                converter.q(changedRoleMembersIdRole),
                removedMembersIds,
                displayImageOverlay,
                fileToUpload,
                RequestHeaders.getHeaders(FlomApplication.getAppContext())
            ).enqueue(
                UpdateTribeCallback(
                    {
                        // The media file is cleaned up before the caller's onSuccess runs. This is
                        // the reverse of CreateTribeCallback, which runs onSuccess first.
                        mediaFile?.cleanup()
                        onSuccess.invoke()
                    },
                    this,
                    onFailure
                )
            )
        }
    }

    fun acceptTribeMember(
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeMember3(true, tribeId, memberId, onSuccess, onFailure)
    }

    fun rejectTribeMember(
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeMember3(false, tribeId, memberId, onSuccess, onFailure)
    }

    fun requestJoinTribe2(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        RetrofitServices.getRetrofitV1Service().requestJoinTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(RequestJoinCallback(onSuccess, this, onFailure))
    }

    fun transferOwnership(
        tribeId: String,
        userId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        // Only userId is passed, in the same argument position that updateTribe fills with
        // removedMembersIds. Name, description and both member lists are null, and the overlay
        // flag is 0.
        RetrofitServices.getRetrofitV1Service().editTribe(tribeId, null, null, null, null, userId, 0, null, RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(UpdateTribeCallback(onSuccess, this, onFailure))
    }

    fun createTribe2(
        name: String,
        description: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        uploadMediaThen { imagePath ->
            val file = if (imagePath != null) File(imagePath) else null
            val fileBody =
                if (file != null) file.asRequestBody("image/jpeg".toMediaTypeOrNull()) else null
            val fileToUpload =
                if (fileBody != null) MultipartBody.Part.createFormData(
                    "image", file!!.name, fileBody
                ) else null

            // Built inside the upload callback, so it reflects pendingMembers as they are when the
            // upload finishes, not when createTribe2 was called.
            val invitedMembers = ArrayList<TribeMemberIdRole>()
            for (pendingMember in pendingMembers) {
                invitedMembers.add(TribeMemberIdRole(pendingMember.getUserId(), pendingMember.getStatus()))
            }
            RetrofitServices.getRetrofitV1Service()
                .createTribe(name, description, converter.q(invitedMembers), fileToUpload, RequestHeaders.getHeaders(FlomApplication.getAppContext()))
                .enqueue(
                    CreateTribeCallback(
                        {
                            onSuccess.invoke()
                        },
                        this,
                        onFailure
                    )
                )
        }
    }

    fun deleteTribe2(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.m(true)
        RetrofitServices.getRetrofitV1Service().deleteTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(DeleteTribeCallback(onSuccess, this, onFailure))
    }

    /**
     * Calls onUploaded exactly once: with the url on completion, with null on failure, or straight
     * away with null when no media file is set. onStart is ignored.
     */
    private fun uploadMediaThen(onUploaded: (String?) -> Unit) {
        mediaFile?.also {
            FileUtils.getFilePath(it.uri, object : FileUtils.ImageUploadCallback {
                override fun onComplete(url: String) {
                    onUploaded(url)
                }

                override fun onStart() {
                }

                override fun onFailed() {
                    onUploaded(null)
                }
            })
        } ?: onUploaded(null)
    }

    fun updateTribeMember(tribeId: String, tribeMember: TribeMember, onSuccess : () -> Unit, onFailure: ((Int) -> Unit)? = null){
        loading.m(true)
        val updatedMembers = ArrayList<TribeMemberIdRole>()
        updatedMembers.add(TribeMemberIdRole(tribeMember._id, tribeMember.role))

        // The added-members argument is an empty string, not null. The one changed entry carries
        // the member's current id and role, with no removals and an overlay flag of 0.
        RetrofitServices.getRetrofitV1Service().editTribe(tribeId, null, null, "", converter.q(updatedMembers), null, 0, null, RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(
            EditTribeMemberCallback(onSuccess, this, onFailure))
    }

    fun setMessage(msg: String?) {
        // A null message becomes "", so this setter never stores null and matches the initial
        // value.
        if (msg!=null)
        message.m(msg)
        else
            message.m("")
    }

    fun setImageRequired(required: Boolean){
        imageRequired = required
    }

    fun setMediaFile(file: MediaFile?){
        mediaFile = file
    }

    fun getResponseCode(): LiveData<Int> {
        return responseCode
    }

    fun getTribeDetails2(): TribeDetailsFull? {
        return tribeDetails
    }

    fun getPhotoContent(): LiveData<GetUserContentData> {
        return photoContent
    }

    fun getConverter(): Gson{
        return converter
    }

    fun getVideoContent(): LiveData<GetUserContentData> {
        return videoContent
    }

    fun getFileContent(): LiveData<GetUserContentData> {
        return fileContent
    }

    /**
     * Returns the same list the view model uses, not a copy. Changes made through it alter what
     * updateTribe and createTribe2 send.
     */
    fun getPendingMembers(): ArrayList<MemberListItem> {
        return pendingMembers
    }

    /**
     * Stores the caller's list by reference.
     */
    fun setPendingMembers(members: ArrayList<MemberListItem>){
        pendingMembers = members
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getMessage(): LiveData<String> {
        return message
    }

    fun getMediaFile(): MediaFile?{
        return mediaFile
    }

    fun getLinkContent(): LiveData<GetUserContentData> {
        return linkContent
    }

    fun getFeaturedContent(): LiveData<GetUserContentData> {
        return featuredContent
    }

    fun getTribeDetailsData(): LiveData<TribeDetailsFull> {
        return tribeDetailsData
    }

    fun getRoomData(): LiveData<RoomModel> {
        return roomData
    }

}
