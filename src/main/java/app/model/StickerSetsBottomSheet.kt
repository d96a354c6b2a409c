/*
 * Runs a bottom-sheet dialog that loads every sticker set from the server and sorts each one by
 * whether its id is among the saved set ids. The results go into a DownloadStickerAdapter, whose
 * tabs switch between owned and available sets. show must run first: it inflates the binding and
 * installs the adapter that fetchStickerSets, splitSets and notifyUpdated depend on. Calling those
 * earlier throws, because binding is lateinit. create builds the sheet and shows it in a single
 * call.
 */
package app.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.StickerSetModel
import com.beldetix.flom.networking.models.StickerSetsResponseModel
import com.beldetix.flom.views.BottomControls
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.DialogDownloadStickersBinding
import retrofit2.Call
import retrofit2.Response
import app.sticker.StickerCacheManager

class StickerSetsBottomSheet(private val context: Context, private val updateListener: () -> Unit) {

    val allSets = ArrayList<StickerSetModel>()
    private val availableSets = ArrayList<StickerSetModel>()
    private val ownedSets = ArrayList<StickerSetModel>()

    /**
     * An APP_THEME value of 1 selects the light style, and any other value selects the dark one.
     */
    private val bottomSheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) BottomSheetDialog(context, R.style.BottomSheetLight) else BottomSheetDialog(context, R.style.BottomSheetDark)
    private lateinit var binding: DialogDownloadStickersBinding

    private fun fetchStickerSets() {
        binding.loadingBar.visibility = View.VISIBLE

        RetrofitServices.getRetrofitV1Service().getAllStickerSetsWithItems(10, RequestHeaders.getHeaders(context))
            .enqueue(object : BaseResponseCallback<StickerSetsResponseModel>(context, false, false) {
                // The loading bar is hidden in all three outcomes, so it never stays visible after
                // a response or a failure.
                override fun onCustomSuccess(call: Call<StickerSetsResponseModel>, response: Response<StickerSetsResponseModel>?) {
                    super.onCustomSuccess(call, response)
                    binding.loadingBar.visibility = View.GONE
                    allSets.clear()

                    // If the body, its data or the list is null, the method returns after allSets
                    // has been cleared. splitSets then never runs, and the adapter keeps the sets
                    // it showed before.
                    allSets.addAll(response?.body()?.data?.listOfEmojiSets ?: return)
                    splitSets()
                }

                override fun onCustomFailed(call: Call<StickerSetsResponseModel>, response: Response<StickerSetsResponseModel>?) {
                    super.onCustomFailed(call, response)
                    binding.loadingBar.visibility = View.GONE
                }

                override fun onFailure(call: Call<StickerSetsResponseModel>, t: Throwable) {
                    super.onFailure(call, t)
                    binding.loadingBar.visibility = View.GONE
                }
            })
    }

    /**
     * Both lists are rebuilt from allSets each time, so repeated calls never duplicate entries.
     */
    private fun splitSets() {
        ownedSets.clear()
        availableSets.clear()

        val stickerSaved = StickerCacheManager.getSavedSetIds()
        allSets.forEach {
            // A set whose id is in the saved ids goes to ownedSets, and every other set to
            // availableSets. For example, with saved ids {a} and sets a and b, a counts as owned
            // and b as available.
            if (stickerSaved.contains(it._id)) {
                ownedSets.add(it)
            } else {
                availableSets.add(it)
            }
        }

        val adapter = binding.stickerList.adapter as DownloadStickerAdapter
        // The owned sets fill the adapter's "my" list. The adapter copies both lists, so clearing
        // them here on the next split does not empty the rows already shown.
        adapter.setSets(ownedSets, availableSets)
    }

    /**
     * This re-reads the saved ids, so it must be called after the cache changes and only after
     * show.
     */
    fun notifyUpdated() {
        splitSets()
        updateListener.invoke()
    }

    fun show(callback: (item: StickerSetModel, myStickers: Boolean) -> Unit) {
        binding = DialogDownloadStickersBinding.inflate(LayoutInflater.from(context))
        bottomSheet.setContentView(binding.root)
        bottomSheet.setCancelable(true)
        bottomSheet.dismissWithAnimation = true
        // A peek height equal to the screen height makes the sheet open fully. The content itself
        // is capped at 80% of that height: a 2000px screen gives a 1600px container.
        bottomSheet.behavior.peekHeight = context.resources.displayMetrics.heightPixels
        binding.container.layoutParams.height = (context.resources.displayMetrics.heightPixels * 0.8).toInt()

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                bottomSheet.dismiss()
            }
        })

        binding.stickerTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val adapter = binding.stickerList.adapter as DownloadStickerAdapter
                // Tab position 0 shows the available sets, and any other position shows the owned
                // ones.
                adapter.setSelectedTab(binding.stickerTabs.selectedTabPosition != 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // do nothing
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }
        })

        binding.stickerList.layoutManager = LinearLayoutManager(context)
        // The adapter is set before the fetch starts, so the cast in splitSets finds it when the
        // response arrives.
        val adapter = DownloadStickerAdapter(callback)
        binding.stickerList.adapter = adapter

        fetchStickerSets()
        bottomSheet.show()
    }

    companion object Factory {

        fun create(context: Context, callback: (item: StickerSetModel, myStickers: Boolean) -> Unit, callbackUpdated: () -> Unit): StickerSetsBottomSheet {
            return StickerSetsBottomSheet(context, callbackUpdated).apply {
                show(callback)
            }
        }
    }
}
