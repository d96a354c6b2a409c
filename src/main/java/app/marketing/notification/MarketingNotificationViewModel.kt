/*
 * Holds the state of a marketing notification being composed and wraps the backend calls for
 * templates, sent notifications, subscribers and the user's content. Each call method builds a
 * Retrofit call with headers taken from the application context, enqueues it, and passes the
 * result to the caller's lambdas: success gets the response body and error gets the body's code or
 * null. deleteTemplate is the one call method that changes state, clearing it through reset after
 * a successful delete. joinSelectedTags turns allSubscribers and selectedTags into a single tag
 * argument, so callers set those fields before building a request.
 */
package app.marketing.notification

import androidx.lifecycle.ViewModel
import app.api.ApiClient
import app.api.RequestHeaders
import app.api.SimpleResponseCallback
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.marketing.fragments.NotificationContentFragment
import com.beldetix.flom.networking.models.GetMarketingNotificationDetailsResponse
import com.beldetix.flom.networking.models.GetMyMarketingNotificationTemplatesResponse
import com.beldetix.flom.networking.models.GetMyMarketingNotificationsResponse
import com.beldetix.flom.networking.models.GetMySubscribersResponse
import com.beldetix.flom.networking.models.GetUserContentResponse
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.post_models.AddMarketingNotificationPostModel
import com.beldetix.flom.networking.post_models.AddMarketingNotificationTemplatePostModel
import retrofit2.Call
import retrofit2.Response

class MarketingNotificationViewModel : ViewModel() {

    /**
     * Content item the user picked for the notification; null means nothing is picked, and reset
     * puts it back to null.
     */
    var selection : NotificationContentFragment.ContentAdapter.ContentModel? = null
    /**
     * When true, joinSelectedTags returns null whatever selectedTags holds, so this flag overrides
     * any chosen tags.
     */
    var allSubscribers : Boolean = false
    /**
     * One list object is kept for the whole ViewModel's life and mutated in place, so code holding
     * a reference to it sees every change, including the clear done by reset.
     */
    var selectedTags = arrayListOf<String>()


    /**
     * Reset model
     */
    fun reset(){
        allSubscribers = false
        // clear empties the existing list instead of assigning a new one, so references to the
        // list held elsewhere stay current.
        selectedTags.clear()
        selection = null
    }



    /**
     * Delete Template
     */
    fun deleteTemplate(templateId : String, successCallback : (JustBaseModel) -> Unit, errorCallback: (Int?) -> Unit){
        // The application context supplies the request headers, so this call works without an
        // Activity or Fragment.
        val call = ApiClient.getService().deleteMarketingNotificationTemplate(templateId,RequestHeaders.getHeaders(FlomApplication.getAppContext()))

        call.enqueue(object : SimpleResponseCallback<JustBaseModel>(){
            override fun onError(call: Call<JustBaseModel>?, response: Response<JustBaseModel>?) {
                super.onError(call, response)
                // The code comes from the parsed body, so the error lambda receives null when the
                // response or its body is null.
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<JustBaseModel>?, response: Response<JustBaseModel>?) {
                super.onSuccess(call, response)
                // The body is asserted non-null; if it is null, a NullPointerException is thrown
                // and the success lambda never runs.
                successCallback.invoke(response?.body()!!)
                // reset runs after successCallback returns, so the callback can still read the old
                // selection and tags before they are cleared.
                this@MarketingNotificationViewModel.reset()
            }
        })

    }

    /**
     * Load User Content
     */
    fun getUserContent(contentType : Int?,query : String?,successCallback: (GetUserContentResponse) -> Unit,errorCallback: (Int?) -> Unit){
        // The fixed value 3 is sent as the paginate argument, and null is passed for the parameter
        // before it, so every request asks with the same paging settings.
        val paginate = 3
        val call = ApiClient.getService().getMyContent(contentType,query,null,paginate,RequestHeaders.getHeaders(FlomApplication.getAppContext()))

        call.enqueue(object : SimpleResponseCallback<GetUserContentResponse>(){
            override fun onError(call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?) {
                super.onError(call, response)
                // Same error mapping as in deleteTemplate: a missing response or body gives the
                // lambda null.
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetUserContentResponse>?, response: Response<GetUserContentResponse>?) {
                super.onSuccess(call, response)
                // Unlike deleteTemplate, a successful load leaves selection, allSubscribers and
                // selectedTags untouched.
                successCallback.invoke(response?.body()!!)
            }
        })
    }


    /**
     * Load My Subscribers
     */
    fun loadSubscribers(contentType : Int?,query : String?,successCallback: (GetMySubscribersResponse) -> Unit,errorCallback: (Int?) -> Unit){
        // contentType and query are passed through unchanged, and both may be null.
        val call = ApiClient.getService().getMySubscribers(contentType,query,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMySubscribersResponse>(){
            override fun onError(call: Call<GetMySubscribersResponse>?, response: Response<GetMySubscribersResponse>?) {
                super.onError(call, response)
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMySubscribersResponse>?, response: Response<GetMySubscribersResponse>?) {
                super.onSuccess(call, response)
                // The body is asserted non-null before being handed to the caller.
                successCallback.invoke(response?.body()!!)
            }
        })
    }

    /**
     * Load Templates
     */
    fun loadTemplates(contentType: Int?, query: String?, successCallback: (GetMyMarketingNotificationTemplatesResponse) -> Unit, errorCallback: (Int?) -> Unit) {
        // Same request pattern as loadSubscribers, with the content type and query filters passed
        // straight to the templates endpoint.
        val call = ApiClient.getService().getMyMarketingNotificationTemplates(contentType,query,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMyMarketingNotificationTemplatesResponse>(){
            override fun onError(call: Call<GetMyMarketingNotificationTemplatesResponse>?, response: Response<GetMyMarketingNotificationTemplatesResponse>?){
                super.onError(call, response)
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMyMarketingNotificationTemplatesResponse>?, response: Response<GetMyMarketingNotificationTemplatesResponse>?) {
                super.onSuccess(call, response)
                successCallback.invoke(response?.body()!!)
            }
        })
    }




    /**
     * Load Notification Details
     */
    fun loadNotificationDetails(notificationId: String,successCallback: (GetMarketingNotificationDetailsResponse) -> Unit,errorCallback: (Int?) -> Unit){
        // notificationId is sent as given, with no local check that it is non-empty.
        val call = ApiClient.getService().getMarketingNotificationDetails(notificationId,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMarketingNotificationDetailsResponse>(){
            override fun onError(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onError(call, response)
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onSuccess(call, response)
                successCallback.invoke(response?.body()!!)
            }
        })
    }

    /**
     * Load Notifications
     */
    fun loadNotifications(contentType : Int?, query : String?, successCallback: (GetMyMarketingNotificationsResponse) -> Unit, errorCallback: (Int?) -> Unit) {
        // Filters are passed through unchanged, as in loadTemplates.
        val call = ApiClient.getService().getMyMarketingNotifications(contentType,query,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMyMarketingNotificationsResponse>(){
            override fun onError(call: Call<GetMyMarketingNotificationsResponse>?, response: Response<GetMyMarketingNotificationsResponse>?) {
                super.onError(call, response)
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMyMarketingNotificationsResponse>?, response: Response<GetMyMarketingNotificationsResponse>?) {
                super.onSuccess(call, response)
                // The success lambda gets the whole response body; any unpacking of its list is
                // left to the caller.
                successCallback.invoke(response?.body()!!)
            }
        })
    }

    /**
     * Selected tags joined into one string, or null when sending to all subscribers
     */
    fun joinSelectedTags(): String?{
        // The all-subscribers flag is checked first, so tags are ignored whenever it is set.
        if(this.allSubscribers){
            return null
        }
        // joinToString uses the default ", " separator, and the { it } transform returns each tag
        // unchanged. For example, ["sale", "vip"] becomes "sale, vip". An empty list gives an
        // empty string, not null, so only allSubscribers produces null.
        return this.selectedTags.joinToString { it }
    }

    /**
     * Add Template
     */
    fun addTemplate(notificationModel : AddMarketingNotificationTemplatePostModel,successCallback: (GetMarketingNotificationDetailsResponse) -> Unit,errorCallback: (Int?) -> Unit){
        // Adding a template returns the same response type as the notification-details call, and
        // that body goes to successCallback.
        val call = ApiClient.getService().addMarketingNotificationTemplate(notificationModel,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMarketingNotificationDetailsResponse>(){
            override fun onError(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onError(call, response)
                // As in the other calls, the lambda gets the body's code, or null when the body is
                // missing.
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onSuccess(call, response)
                successCallback.invoke(response?.body()!!)
            }
        })
    }

    /**
     * Add new notification
     */
    fun addNotification(notificationModel : AddMarketingNotificationPostModel,successCallback: (GetMarketingNotificationDetailsResponse) -> Unit,errorCallBack: (Int?) -> Unit){
        // The post model is sent as built by the caller; this method does not read selection or
        // the tag fields itself.
        val call = ApiClient.getService().addMarketingNotification(notificationModel,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMarketingNotificationDetailsResponse>(){
            override fun onError(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onError(call, response)
                // Unlike the other error handlers, response is asserted non-null here, so a null
                // response throws instead of passing null to errorCallBack.
                errorCallBack.invoke(response!!.body()?.code)
            }
            override fun onSuccess(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onSuccess(call, response)
                // The body is asserted non-null, and the ViewModel state is not reset after a
                // successful add.
                successCallback.invoke(response?.body()!!)
            }
        })
    }



    /**
     * Update Template
     */
    fun updateTemplate(templateId : String,templateModel : AddMarketingNotificationTemplatePostModel,successCallback: (GetMarketingNotificationDetailsResponse) -> Unit,errorCallback: (Int?) -> Unit){
        // templateId selects the template to change, and templateModel, which uses the same type
        // as addTemplate, carries the new contents.
        val call = ApiClient.getService().updateMarketingNotificationTemplate(templateId,templateModel,RequestHeaders.getHeaders(FlomApplication.getAppContext()))
        call.enqueue(object : SimpleResponseCallback<GetMarketingNotificationDetailsResponse>(){
            override fun onError(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onError(call, response)
                errorCallback.invoke(response?.body()?.code)
            }
            override fun onSuccess(call: Call<GetMarketingNotificationDetailsResponse>?, response: Response<GetMarketingNotificationDetailsResponse>?) {
                super.onSuccess(call, response)
                // The success lambda receives the body returned by the update call, with the same
                // non-null assertion used throughout this class.
                successCallback.invoke(response?.body()!!)
            }
        })
    }

}
