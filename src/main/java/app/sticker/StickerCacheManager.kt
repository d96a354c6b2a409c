/*
 * Keeps sticker sets as one JSON file per set id in the sticker cache directory, with a
 * comma-separated preference listing the saved ids. Saving, reading, updating and removing each
 * run as a block on a single-threaded IO dispatcher. Each hands its result back on the main
 * thread, through the given activity or the main dispatcher. Default sets fetched from the server
 * are saved one by one, each save's callback starting the next. The newest modification time is
 * then stored and sent with the next request.
 */
package app.sticker

import android.app.Activity
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.google.gson.Gson
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.networking.models.StickerSetItemModel
import com.beldetix.flom.networking.models.StickerSetModel
import com.beldetix.flom.networking.models.StickerSetsResponseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response
import app.util.AppUtils
import java.io.File
import kotlin.coroutines.CoroutineContext

class StickerCacheManager {
    companion object {

        // The blocks run one at a time, in call order, up to the hand-over of their result to the
        // main thread: each reads, changes and writes back the saved-ids preference and set files.
        @OptIn(ExperimentalCoroutinesApi::class)
        private val cacheDispatcher = Dispatchers.IO.limitedParallelism(1)

        // Launches the block in the given context.
        private fun doInBackground(
            context: CoroutineContext = cacheDispatcher,
            block: suspend () -> Unit
        ) {
            // A new scope is made on every call and not kept, so nothing here cancels the launched
            // block.
            val scope = CoroutineScope(context)
            scope.launch(block = {
                block()
            })
        }

        @JvmStatic
        fun checkForDefaultSets(activity: Activity) {
            doInBackground {
                var lastTimeApiCalled =
                    FlomApplication.getPreferences()
                        .getLong("LAST_TIME_DEFAULT_STICKER_SETS_DOWNLOADED")
                // A stored value of -1 is sent as 1; any other value is sent unchanged.
                if (lastTimeApiCalled != null && lastTimeApiCalled == -1L) {
                    lastTimeApiCalled = 1L
                }
                val api = RetrofitServices.getRetrofitV1Service()
                val request = api.getDefaultStickerSetFrom(
                    lastTimeApiCalled,
                    RequestHeaders.getHeaders(activity)
                )
                request.enqueue(object :
                    BaseResponseCallback<StickerSetsResponseModel>(activity, true, true) {
                    override fun onCustomSuccess(
                        call: Call<StickerSetsResponseModel>?,
                        response: Response<StickerSetsResponseModel>?
                    ) {
                        super.onCustomSuccess(call, response)
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                // An empty list skips processing, so the stored time stays as it
                                // was and the same value is sent on the next call.
                                if (body.data.listOfEmojiSets.size > 0) {
                                    val lastModified =
                                        StickerSetModel.getLastModifiedSetItemFromArray(
                                            body.data.listOfEmojiSets
                                        )
                                    // processDefaultSets is called from the response callback, not
                                    // inside the background block, and it consumes this list by
                                    // removing each set once it is saved.
                                    processDefaultSets(body.data.listOfEmojiSets, lastModified)
                                }
                            }
                        }
                    }
                })
            }
        }

        // Saves the sets one after another; once all are done, remembers the last modification time.
        private fun processDefaultSets(
            data: ArrayList<StickerSetModel>,
            lastModified: Long
        ) {
            if (data.size == 0) {
                // Stores one past the newest modification, for example 500 becomes 501, which the
                // next checkForDefaultSets call sends; a value of 0 or below leaves the preference
                // as it was.
                if (lastModified > 0) {
                    FlomApplication.getPreferences().putLong(
                        "LAST_TIME_DEFAULT_STICKER_SETS_DOWNLOADED",
                        lastModified + 1
                    )
                }
            } else {
                val set = data[0]
                val items = set.items
                // The save result is ignored, so the next set is processed whether or not this one
                // was written. With no activity the callback runs on the main dispatcher, so the
                // recursion continues there and each following save is queued anew on the cache
                // dispatcher.
                saveSetToCache(set, items ?: ArrayList(), {
                    data.removeAt(0)
                    processDefaultSets(data, lastModified)
                }, null)
            }
        }

        private fun getSetFile(setId: String): File {
            val dir: String = AppUtils.getStickerCacheDir()
            // Every reader and writer here builds its path through this method, so files saved
            // earlier are found only while this name pattern stays the same.
            return File(dir, String.format("stciker_set_%s.json", setId))
        }

        /**
         * Loads each listed set, skipping ids whose file is missing, unreadable or parses to null,
         * and passes the sets to the callback oldest first by created.
         */
        fun getDownloadedSets(
            callback: (ArrayList<StickerSetModel>) -> Unit,
            activity: Activity?
        ) {
            doInBackground {
                val sets = ArrayList<StickerSetModel>()
                var imageSetIds =
                    FlomApplication.getPreferences().getString("StickerCacheSavedSetsString").split(
                        ","
                    )
                imageSetIds = ArrayList(imageSetIds)
                // Splitting an empty preference gives one empty string, and remove drops only its
                // first occurrence: an empty value yields an empty list, while a,b yields a and b.
                imageSetIds.remove("")
                for (id in imageSetIds) {
                    val setFile = getSetFile(id!!)
                    try {
                        val fileRead = AppUtils.readFileAsString(setFile)
                        val parsed =
                            Gson().fromJson(fileRead, StickerSetModel::class.java)
                        if (parsed != null) {
                            sets.add(parsed)
                        }
                    } catch (e: Exception) {
                    }
                }
                sets.sortBy { it.created }
                if (activity != null) {
                    activity.runOnUiThread {
                        callback.invoke(sets)
                    }
                } else {
                    // Without an activity, the callback is delivered on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        callback.invoke(sets)
                    }
                }
            }
        }

        /**
         * Reads the preference on the calling thread rather than through the cache dispatcher, so
         * it is not ordered after pending saves or removals and can miss their changes.
         */
        fun getSavedSetIds(): ArrayList<String> {
            var imageSetIds =
                FlomApplication.getPreferences().getString("StickerCacheSavedSetsString").split(
                    ","
                )
            imageSetIds = ArrayList(imageSetIds)
            imageSetIds.remove("")
            return imageSetIds
        }

        /**
         * Deletes the set's file and drops its id from the saved list; the callback gets true
         * whatever the delete returned.
         */
        fun removeSetFromCache(set: StickerSetModel, callback: (Boolean) -> Unit, activity: Activity?) {
            doInBackground {
                val setFile = getSetFile(set._id)
                if (setFile.exists()) {
                    setFile.delete()
                }
                var imageSetIds = FlomApplication.getPreferences()
                    .getString("StickerCacheSavedSetsString").split(",")
                imageSetIds = ArrayList(imageSetIds)
                imageSetIds.remove("")
                // saveSetToCache adds an id only when it is absent, so removing one occurrence
                // clears it from the list.
                imageSetIds.remove(set._id)
                FlomApplication.getPreferences()
                    .putString(
                        "StickerCacheSavedSetsString",
                        imageSetIds.joinToString(",")
                    )
                if (activity != null) {
                    activity.runOnUiThread {
                        callback(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(true)
                    }
                }
            }
        }

        /**
         * Appends the given items to a saved set's items, with no check for duplicates, and saves
         * the set again. A missing or unparsable file, or a set with null items, leaves the cache
         * untouched.
         */
        @JvmStatic
        fun updateSet(setId: String, items: ArrayList<StickerSetItemModel>) {
            doInBackground {
                val setFile = getSetFile(setId)
                try {
                    val fileRead = AppUtils.readFileAsString(setFile)
                    val parsed =
                        Gson().fromJson(fileRead, StickerSetModel::class.java)
                    if (parsed != null) {
                        var allItems = parsed.items
                        if (allItems != null) {
                            allItems.addAll(items)
                            parsed.items = allItems
                            // This schedules a second block on the same dispatcher, which runs
                            // after the current one finishes; the empty callback is still posted
                            // to the main dispatcher.
                            saveSetToCache(parsed, parsed.items!!, {

                            }, null)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Writes the set as JSON and records its id, then passes true to the callback, or false
         * when the write reports failure or anything throws.
         */
        fun saveSetToCache(
            set: StickerSetModel,
            items: ArrayList<StickerSetItemModel>,
            callback: (Boolean) -> Unit,
            activity: Activity?
        ) {
            // The items are attached on the calling thread, but the set is serialized later inside
            // the block, so changes made to it before the block runs are written too.
            set.items = items
            doInBackground {
                val setFile = getSetFile(set._id)
                if (setFile.exists()) {
                    setFile.delete()
                }
                val success = try {
                    val json = Gson().toJson(set)
                    if (AppUtils.writeStringToFile(json, setFile.path)) {
                        var imageSetIds = FlomApplication.getPreferences()
                            .getString("StickerCacheSavedSetsString").split(",")
                        imageSetIds = ArrayList(imageSetIds)
                        imageSetIds.remove("")
                        // An id is added only once: saving c into a,b gives a,b,c, while saving b
                        // leaves a,b unchanged.
                        if (!imageSetIds.contains(set._id)) {
                            imageSetIds.add(set._id)
                        }
                        FlomApplication.getPreferences()
                            .putString(
                                "StickerCacheSavedSetsString",
                                imageSetIds.joinToString(",")
                            )
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                if (activity != null) {
                    activity.runOnUiThread {
                        callback.invoke(success)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback.invoke(success)
                    }
                }
            }
        }
    }
}
