/*
 * Holds the state for the tribe screens. It loads tribe details, room details and paged tribe
 * content into LiveData, and it sends create, update, leave, delete, join, ownership-transfer and
 * member-review requests through the Retrofit V1 service. Each write request posts loading as true
 * and is enqueued with a nested callback. That callback reports to the caller's onSuccess or
 * onFailure lambda and clears loading, and on error it posts the HTTP status, or -1, to
 * responseCode. Values held by setters (tribeDetails, pendingMembers, mediaFile, imageRequired)
 * are read later by updateTribe and createTribe, so callers must set them before calling those.
 * Any image goes through uploadMediaThen before the request is built.
 */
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
import retrofit2.Call
import retrofit2.Response
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.FileUtils
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.api.SimpleResponseCallback
import app.members.MemberListItem
import com.google.gson.Gson
import java.io.File

class TribeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Serializes the member lists into the JSON strings that editTribe and createTribe take as
     * plain parameters; the same instance is handed out by getConverter.
     */
    private val converter = Gson()

    /**
     * Holds the HTTP status of the most recent failed request, or -1 when the callback got no
     * Response object; a later success does not reset it.
     */
    private val responseCode = MutableLiveData<Int>()

    /**
     * Write methods post true here before enqueueing; each callback posts false when it finishes.
     */
    private val loading = MutableLiveData<Boolean>()

    /**
     * Filled by UserContentCallback when contentType is 1.
     */
    private val linkContent = MutableLiveData<GetUserContentData>()

    /**
     * Filled by UserContentCallback when contentType is 2.
     */
    private val photoContent = MutableLiveData<GetUserContentData>()

    /**
     * Filled by UserContentCallback when contentType is 3.
     */
    private val videoContent = MutableLiveData<GetUserContentData>()

    /**
     * Filled by UserContentCallback when contentType is 5.
     */
    private val fileContent = MutableLiveData<GetUserContentData>()

    /**
     * Filled by UserContentCallback when contentType is 4.
     */
    private val featuredContent = MutableLiveData<GetUserContentData>()

    /**
     * Set only by loadTribeDetails; its _id is the tribe id that loadTribeContent sends, so
     * content requested before details arrive carries a null id.
     */
    private val tribeDetailsData = MutableLiveData<TribeDetailsFull>()

    private val roomData = MutableLiveData<RoomModel>()

    /**
     * Starts as an empty string, and setMessage turns null into an empty string, so observers
     * never get null from it.
     */
    private val message = MutableLiveData<String>("")

    /**
     * Kept apart from tribeDetailsData and written only by setTribeDetails; updateTribe needs it
     * and its members to be non-null.
     */
    private var tribeDetails: TribeDetailsFull? = null
    /**
     * Read only by updateTribe, to compute displayImageOverlay.
     */
    private var imageRequired: Boolean = false

    /**
     * Image picked by the user; uploadMediaThen reads it, and successful create and update calls
     * call cleanup on it without clearing the reference.
     */
    private var mediaFile: MediaFile? = null

    /**
     * Desired member list, with each entry's role held in viewType; createTribe sends all of it,
     * while updateTribe compares it against the current members.
     */
    private var pendingMembers : ArrayList<MemberListItem> = ArrayList()

    /**
     * Each of the seven action callbacks follows the same pattern. On error it posts the HTTP
     * code, or -1, to responseCode, passes a code to onFailure if one was given, and then clears
     * loading. On success it runs onSuccess and then clears loading.
     */
    class LeaveTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<LeaveTribeResponse>() {
        override fun onError(
            call: Call<LeaveTribeResponse>?, response: Response<LeaveTribeResponse>?
        ) {
            super.onError(call, response)
            // -1 covers a null Response, where no HTTP status exists.
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<LeaveTribeResponse>?, response: Response<LeaveTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Differs from the other action callbacks only in cleaning up the view model's mediaFile after
     * a successful create.
     */
    class CreateTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<CreateTribeResponse>() {
        override fun onError(
            call: Call<CreateTribeResponse>?, response: Response<CreateTribeResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<CreateTribeResponse>?, response: Response<CreateTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            // Runs after the caller's onSuccess, so the media file has not been cleaned up yet
            // while that lambda executes.
            viewModel.mediaFile?.cleanup()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Used by both updateTribe and transferOwnership; it does no media cleanup itself, so
     * updateTribe does that in the lambda it passes.
     */
    class UpdateTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<UpdateTribeResponse>() {
        override fun onError(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Behaves the same as UpdateTribeCallback; only updateTribeMember uses it.
     */
    class EditTribeMemberCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<UpdateTribeResponse>() {
        override fun onError(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<UpdateTribeResponse>?, response: Response<UpdateTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Used by deleteTribe.
     */
    class DeleteTribeCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<DeleteTribeResponse>() {
        override fun onError(
            call: Call<DeleteTribeResponse>?, response: Response<DeleteTribeResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<DeleteTribeResponse>?, response: Response<DeleteTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Used by acceptTribeInvitation and rejectTribeInvitation through
     * reviewPendingTribeInvitation.
     */
    class ReviewInvitationCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<ReviewPendingTribeMemberResponse>() {
        override fun onError(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            // Unlike the other callbacks, onFailure gets the code field of the parsed body instead
            // of the HTTP status, and gets -1 when there is no body; responseCode on the line
            // above still gets the HTTP status.
            onFailure?.invoke(response?.body()?.code ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }
    /**
     * Used by acceptTribeMember and rejectTribeMember through reviewPendingTribeMember.
     */
    class ReviewMemberCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<ReviewPendingTribeMemberResponse>() {
        override fun onError(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<ReviewPendingTribeMemberResponse>?, response: Response<ReviewPendingTribeMemberResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Used by requestJoinTribe.
     */
    class RequestJoinCallback(
        private val onSuccess: () -> Unit,
        private val viewModel: TribeViewModel,
        private val onFailure: ((Int) -> Unit)? = null
    ) : SimpleResponseCallback<RequestJoinTribeResponse>() {
        override fun onError(
            call: Call<RequestJoinTribeResponse>?, response: Response<RequestJoinTribeResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            onFailure?.invoke(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<RequestJoinTribeResponse>?, response: Response<RequestJoinTribeResponse>?
        ) {
            super.onSuccess(call, response)
            onSuccess.invoke()
            viewModel.loading.postValue(false)
        }
    }

    /**
     * Routes one content response to the LiveData that matches contentType; it takes no caller
     * lambdas, so results reach the UI only through the LiveData getters.
     */
    class UserContentCallback(private val contentType: Int, private val viewModel: TribeViewModel) :
        SimpleResponseCallback<GetUserContentResponse>() {
        override fun onError(
            call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?
        ) {
            super.onError(call, response)
            viewModel.responseCode.postValue(response?.code() ?: -1)
            viewModel.loading.postValue(false)
        }

        override fun onSuccess(
            call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?
        ) {
            super.onSuccess(call, response)
            // Nothing is posted and loading is left unchanged when the body or its data is null; a
            // contentType outside 1 to 5 posts no content but still clears loading.
            response?.body()?.data?.let {
                // For example, contentType 3 puts the page into videoContent, which
                // getVideoContent exposes.
                when (contentType) {
                    1 -> viewModel.linkContent.postValue(it)
                    2 -> viewModel.photoContent.postValue(it)
                    3 -> viewModel.videoContent.postValue(it)
                    4 -> viewModel.featuredContent.postValue(it)
                    5 -> viewModel.fileContent.postValue(it)
                }
                viewModel.loading.postValue(false)
            }
        }
    }

    /**
     * Does not post loading as true itself. It reads the tribe id from tribeDetailsData.value, and
     * postValue updates that value only later on the main thread, so call this once the details
     * have been observed.
     */
    fun loadTribeContent(contentType: Int, page: Int, query: String?) {

        RetrofitServices.getRetrofitV1Service().getTribeContent(
            query,
            null,
            null,
            contentType,
            "3",
            null,
            tribeDetailsData.value?._id,
            null,
            null,
            page,
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            UserContentCallback(contentType, this)
        )

    }

    /**
     * Posts the result into tribeDetailsData only; the tribeDetails field that updateTribe reads
     * changes only when setTribeDetails is called.
     */
    fun loadTribeDetails(tribeId: String) {
        RetrofitServices.getRetrofitV1Service().getTribeDetails(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(object : SimpleResponseCallback<GetTribeDetailsResponse>(){
            override fun onError(call: Call<GetTribeDetailsResponse>?, response: Response<GetTribeDetailsResponse>?) {
                super.onError(call, response)
                responseCode.postValue(response?.code() ?: -1)
                loading.postValue(false)
            }

            override fun onSuccess(call: Call<GetTribeDetailsResponse>?, response: Response<GetTribeDetailsResponse>?) {
                super.onSuccess(call, response)
                // Loading is cleared only when the response carries a tribe; an empty success
                // leaves it unchanged.
                response?.body()?.data?.tribe?.let {
                    tribeDetailsData.postValue(it)
                    loading.postValue(false)
                }
            }

        })
    }

    /**
     * Same flow as loadTribeDetails, but the result goes to roomData.
     */
    fun loadRoomDetails(roomId: String){
        RetrofitServices.getRetrofitV1Service().getRoomDetails(roomId, RequestHeaders.getHeaders(getApplication())).enqueue(object : SimpleResponseCallback<RoomDataModel>(){
            override fun onError(call: Call<RoomDataModel>?, response: Response<RoomDataModel>?) {
                super.onError(call, response)
                responseCode.postValue(response?.code() ?: -1)
                loading.postValue(false)
            }

            override fun onSuccess(call: Call<RoomDataModel>?, response: Response<RoomDataModel>?) {
                super.onSuccess(call, response)
                response?.body()?.data?.room?.let {
                    roomData.postValue(it)
                    loading.postValue(false)
                }
            }

        })
    }

    /**
     * Must be called with the current tribe, including its members, before updateTribe runs.
     */
    fun setTribeDetails(tribeDetailsFull: TribeDetailsFull?){
        tribeDetails = tribeDetailsFull
    }

    /**
     * Posts loading, then enqueues the leave request with LeaveTribeCallback.
     */
    fun leaveTribe(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        RetrofitServices.getRetrofitV1Service().leaveTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(LeaveTribeCallback(onSuccess, this, onFailure))
    }

    /**
     * The server receives approve as the string "1" and reject as "0".
     */
    private fun reviewPendingTribeInvitation(
        approve: Boolean,
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        val action = if (approve) "1" else "0"
        RetrofitServices.getRetrofitV1Service().reviewPendingTribeInvitation(tribeId, action, RequestHeaders.getHeaders(getApplication())).enqueue(ReviewInvitationCallback(onSuccess, this, onFailure))
    }

    /**
     * Same as reviewPendingTribeInvitation, plus the id of the member being accepted or rejected.
     */
    private fun reviewPendingTribeMember(
        approve: Boolean,
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        val action = if (approve) "1" else "0"
        RetrofitServices.getRetrofitV1Service().reviewPendingTribeMember(tribeId, action, memberId, RequestHeaders.getHeaders(getApplication())).enqueue(ReviewMemberCallback(onSuccess, this, onFailure))
    }

    /**
     * Public entry point that fixes approve to true.
     */
    fun acceptTribeInvitation(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeInvitation(true, tribeId, onSuccess, onFailure)
    }

    /**
     * Public entry point that fixes approve to false.
     */
    fun rejectTribeInvitation(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeInvitation(false, tribeId, onSuccess, onFailure)
    }

    /**
     * Turns pendingMembers into a diff against the current members. Added members are those in
     * pendingMembers but not in the tribe, and removed members are the reverse. Minus drops every
     * element equal to one in the other list, so if equality matches the same id and role,
     * existing [(a,1),(b,2)] and edited [(a,1),(c,2)] give added [(c,2)] and removed "b".
     */
    fun updateTribe(
        tribeId: String,
        name: String,
        description: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        // Throws if setTribeDetails was not called first or the details have no members.
        val tribeMembers = tribeDetails!!.members!!.getAll()
        val existingMembers = ArrayList<TribeMemberIdRole>()
        for (tribeMember in tribeMembers) {
            existingMembers.add(TribeMemberIdRole(tribeMember._id, tribeMember.role))
        }
        val editedMembers = ArrayList<TribeMemberIdRole>()
        // A pending member's chosen role (viewType) is sent as its role.
        for (pendingMember in pendingMembers) {
            editedMembers.add(TribeMemberIdRole(pendingMember.getUserId(), pendingMember.viewType))
        }
        val addedMembers = editedMembers - existingMembers

        // Comma-separated ids, or an empty string when nobody was removed.
        val removedMembersIds = (existingMembers - editedMembers).joinToString(",") {
            it.id
        }

        // Members already in the tribe whose role has been changed
        val changedRoleMembers = pendingMembers.filter { it.member!=null && it.member!!.role !=(it.viewType)  }
        val changedRoleMembersIdRole = ArrayList<TribeMemberIdRole>()
        for (changedRoleMember in changedRoleMembers) {
            changedRoleMembersIdRole.add(TribeMemberIdRole(changedRoleMember.getUserId(), changedRoleMember.viewType))
        }

        // 1 when an image is required but none has been picked
        val displayImageOverlay = if (imageRequired && mediaFile == null) 1 else 0

        // The request is built only in this callback; with no mediaFile the callback runs at once,
        // otherwise once FileUtils reports back.
        uploadMediaThen { imagePath ->

            val file = if (imagePath != null) File(imagePath) else null
            // With no path there is no image part, and the edit is sent without an image.
            val fileBody =
                if (file != null) file.asRequestBody("image/jpeg".toMediaTypeOrNull()) else null
            val fileToUpload =
                if (fileBody != null) MultipartBody.Part.createFormData(
                    "image", file!!.name, fileBody
                ) else null

            RetrofitServices.getRetrofitV1Service().editTribe(tribeId,
                name,
                description,
                converter.toJson(addedMembers),
                converter.toJson(changedRoleMembersIdRole),
                removedMembersIds,
                displayImageOverlay,
                fileToUpload,
                RequestHeaders.getHeaders(FlomApplication.getAppContext())
            ).enqueue(
                UpdateTribeCallback(
                    {
                        // Cleanup runs before the caller's onSuccess, the reverse of the order
                        // CreateTribeCallback uses.
                        mediaFile?.cleanup()
                        onSuccess.invoke()
                    },
                    this,
                    onFailure
                )
            )
        }
    }

    /**
     * Approves a pending member through reviewPendingTribeMember.
     */
    fun acceptTribeMember(
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeMember(true, tribeId, memberId, onSuccess, onFailure)
    }

    /**
     * Rejects a pending member through reviewPendingTribeMember.
     */
    fun rejectTribeMember(
        tribeId: String,
        memberId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        reviewPendingTribeMember(false, tribeId, memberId, onSuccess, onFailure)
    }

    /**
     * Posts loading, then enqueues the join request with RequestJoinCallback.
     */
    fun requestJoinTribe(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        RetrofitServices.getRetrofitV1Service().requestJoinTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(RequestJoinCallback(onSuccess, this, onFailure))
    }

    /**
     * Reuses editTribe with name, description and member lists set to null, overlay 0 and no
     * image, and passes userId in the slot where updateTribe passes the removed member ids.
     */
    fun transferOwnership(
        tribeId: String,
        userId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        RetrofitServices.getRetrofitV1Service().editTribe(tribeId, null, null, null, null, userId, 0, null, RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(UpdateTribeCallback(onSuccess, this, onFailure))
    }

    /**
     * Unlike updateTribe, it does no diff: every pending member is sent as invited, with viewType
     * as its role.
     */
    fun createTribe(
        name: String,
        description: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        uploadMediaThen { imagePath ->
            val file = if (imagePath != null) File(imagePath) else null
            val fileBody =
                if (file != null) file.asRequestBody("image/jpeg".toMediaTypeOrNull()) else null
            val fileToUpload =
                if (fileBody != null) MultipartBody.Part.createFormData(
                    "image", file!!.name, fileBody
                ) else null

            // Built inside the upload callback, so it reflects pendingMembers as they are when the
            // upload finishes, not when createTribe was called.
            val invitedMembers = ArrayList<TribeMemberIdRole>()
            for (pendingMember in pendingMembers) {
                invitedMembers.add(TribeMemberIdRole(pendingMember.getUserId(), pendingMember.viewType))
            }
            RetrofitServices.getRetrofitV1Service()
                .createTribe(name, description, converter.toJson(invitedMembers), fileToUpload, RequestHeaders.getHeaders(FlomApplication.getAppContext()))
                .enqueue(
                    CreateTribeCallback(
                        {
                            // The media file is cleaned up by CreateTribeCallback after this
                            // lambda returns.
                            onSuccess.invoke()
                        },
                        this,
                        onFailure
                    )
                )
        }
    }

    /**
     * Posts loading, then enqueues the delete request with DeleteTribeCallback.
     */
    fun deleteTribe(
        tribeId: String,
        onSuccess: () -> Unit,
        onFailure: ((Int) -> Unit)? = null
    ) {
        loading.postValue(true)
        RetrofitServices.getRetrofitV1Service().deleteTribe(tribeId, RequestHeaders.getHeaders(getApplication())).enqueue(DeleteTribeCallback(onSuccess, this, onFailure))
    }

    /**
     * also returns its receiver, so the elvis branch runs only when mediaFile is null. The
     * FileUtils path is asynchronous: a completed call passes its string on, and a failed call
     * passes null, so the caller still sends its request without an image. onStart is ignored.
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

    /**
     * Sends one member as a JSON array of its id and current role in the changed-role slot, an
     * empty string for added members, and null for removed members; the role must already be set
     * on tribeMember.
     */
    fun updateTribeMember(tribeId: String, tribeMember: TribeMember, onSuccess : () -> Unit, onFailure: ((Int) -> Unit)? = null){
        loading.postValue(true)
        val updatedMembers = ArrayList<TribeMemberIdRole>()
        updatedMembers.add(TribeMemberIdRole(tribeMember._id, tribeMember.role))

        RetrofitServices.getRetrofitV1Service().editTribe(tribeId, null, null, "", converter.toJson(updatedMembers), null, 0, null, RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(
            EditTribeMemberCallback(onSuccess, this, onFailure))
    }

    /**
     * Posts instead of setting, so it can be called from any thread; observers see the new value
     * later on the main thread.
     */
    fun setMessage(msg: String?) {
        if (msg!=null)
        message.postValue(msg)
        else
            message.postValue("")
    }

    /**
     * Affects only the displayImageOverlay value that the next updateTribe call sends.
     */
    fun setImageRequired(required: Boolean){
        imageRequired = required
    }

    /**
     * Pass null to send create and update requests without an image.
     */
    fun setMediaFile(file: MediaFile?){
        mediaFile = file
    }

    /**
     * Exposes responseCode read-only; observers see the most recent failure code, including -1.
     */
    fun getResponseCode(): LiveData<Int> {
        return responseCode
    }

    /**
     * Returns what setTribeDetails stored, not the value loaded into tribeDetailsData.
     */
    fun getTribeDetails(): TribeDetailsFull? {
        return tribeDetails
    }

    fun getPhotoContent(): LiveData<GetUserContentData> {
        return photoContent
    }

    /**
     * Exposes the same Gson instance this view model uses for member JSON.
     */
    fun getConverter(): Gson{
        return converter
    }

    /**
     * Exposes the page loaded for contentType 3.
     */
    fun getVideoContent(): LiveData<GetUserContentData> {
        return videoContent
    }

    /**
     * Exposes the page loaded for contentType 5.
     */
    fun getFileContent(): LiveData<GetUserContentData> {
        return fileContent
    }

    /**
     * Returns the same list the view model uses, not a copy. Changes made through it alter what
     * updateTribe and createTribe send.
     */
    fun getPendingMembers(): ArrayList<MemberListItem> {
        return pendingMembers
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it also change what
     * gets sent.
     */
    fun setPendingMembers(members: ArrayList<MemberListItem>){
        pendingMembers = members
    }

    /**
     * True from the start of a write request until its callback finishes.
     */
    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    /**
     * Never emits null, because of the initial value and the mapping in setMessage.
     */
    fun getMessage(): LiveData<String> {
        return message
    }

    /**
     * Returns the picked image, which may have been cleaned up already after a successful create
     * or update.
     */
    fun getMediaFile(): MediaFile?{
        return mediaFile
    }

    /**
     * Exposes the page loaded for contentType 1.
     */
    fun getLinkContent(): LiveData<GetUserContentData> {
        return linkContent
    }

    /**
     * Exposes the page loaded for contentType 4.
     */
    fun getFeaturedContent(): LiveData<GetUserContentData> {
        return featuredContent
    }

    /**
     * Filled only by loadTribeDetails.
     */
    fun getTribeDetailsData(): LiveData<TribeDetailsFull> {
        return tribeDetailsData
    }

    /**
     * Filled only by loadRoomDetails.
     */
    fun getRoomData(): LiveData<RoomModel> {
        return roomData
    }

}
