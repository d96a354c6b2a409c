/*
 * Holds the chat wallpaper choice and the light and dark wallpaper URL lists for the picker. On
 * creation it restores the saved choice from preferences and starts both list requests. Each
 * request runs asynchronously and appends to its list when it succeeds. Both setters update the
 * LiveData and the stored preference together, so observers and the saved value stay in step.
 */
package com.beldetix.flom.chat.wallpaper

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.wallpaper.models.GetChatWallpaperListResponse
import retrofit2.Call
import retrofit2.Response

class ChatWallpaperViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null means no wallpaper is chosen. Observers see each change through setValue.
     */
    val selectedWallpaper = MutableLiveData<String?>(null)
    /**
     * Plain lists that the load callbacks fill in place. Screens that show them read them
     * directly, since they are not observed.
     */
    val lightWallpapers = ArrayList<String>()
    val darkWallpapers = ArrayList<String>()

    /**
     * Sent as the size parameter of both list requests.
     */
    var wallpaperSize: String = "medium"

    init {
        // Falls back to null when the CHAT_WALLPAPER key is absent.
        selectedWallpaper.value = FlomApplication.getPreferences().getStringOrDefault("CHAT_WALLPAPER", null)
        loadLightWallpapers()
        loadDarkWallpapers()
    }

    fun removeSelectedWallpaper() {
        // Clears the LiveData and deletes the key, so the next launch also starts with no
        // wallpaper.
        selectedWallpaper.value = null
        FlomApplication.getPreferences().remove("CHAT_WALLPAPER")
    }

    fun setSelectedWallpaper(url: String) {
        selectedWallpaper.value = url
        // Stores the URL exactly as given.
        FlomApplication.getPreferences().setString("CHAT_WALLPAPER", url)
    }

    fun loadDarkWallpapers() {
        RetrofitServices.getRetrofitV1Service()
                .getChatWallpaperList("dark", wallpaperSize, RequestHeaders.getHeaders(getApplication()))
                .enqueue(object : BaseResponseCallback<GetChatWallpaperListResponse>(getApplication(), true, true) {
                    override fun onCustomSuccess(call: Call<GetChatWallpaperListResponse>?, response: Response<GetChatWallpaperListResponse>?) {
                        super.onCustomSuccess(call, response)
                        // A missing body or data leaves the list unchanged. Results are added with
                        // addAll and never cleared, so a second call appends the same URLs again.
                        response?.body()?.data?.let {
                            darkWallpapers.addAll(it.wallpapers)
                        }
                    }

                    override fun onCustomFailed(call: Call<GetChatWallpaperListResponse>?, response: Response<GetChatWallpaperListResponse>?) {
                        // Failure handling is left entirely to the base callback.
                        super.onCustomFailed(call, response)
                    }
                })
    }

    fun loadLightWallpapers() {
        RetrofitServices.getRetrofitV1Service()
                .getChatWallpaperList("light", wallpaperSize, RequestHeaders.getHeaders(getApplication()))
                .enqueue(object : BaseResponseCallback<GetChatWallpaperListResponse>(getApplication(), true, true) {
                    override fun onCustomSuccess(call: Call<GetChatWallpaperListResponse>?, response: Response<GetChatWallpaperListResponse>?) {
                        super.onCustomSuccess(call, response)
                        // Same handling as the dark list: results are appended, and a null body or
                        // data is ignored.
                        response?.body()?.data?.let {
                            lightWallpapers.addAll(it.wallpapers)
                        }
                    }

                    override fun onCustomFailed(call: Call<GetChatWallpaperListResponse>?, response: Response<GetChatWallpaperListResponse>?) {
                        super.onCustomFailed(call, response)
                    }
                })
    }
}
