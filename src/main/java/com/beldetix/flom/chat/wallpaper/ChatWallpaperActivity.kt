/*
 * Lets the user pick a chat wallpaper, first putting a size bucket derived from screen density
 * into the shared view model. The view model comes from viewModels(), so it is tied to this
 * activity's lifetime.
 */
package com.beldetix.flom.chat.wallpaper

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R

class ChatWallpaperActivity : BaseActivity() {

    val viewModel by viewModels<ChatWallpaperViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_wallpaper)

        // Wallpaper resolution is picked from the screen density
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi

        // Buckets by dpi: below 240 is small, 240 to 479 is medium, 480 and up is large. For
        // example, 320 dpi gives medium.
        if (densityDpi < 240) {
            viewModel.wallpaperSize = "small"
        } else if (densityDpi < 480) {
            viewModel.wallpaperSize = "medium"
        } else if (densityDpi in 480..Int.MAX_VALUE) {
            viewModel.wallpaperSize = "large"
        }

    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            // Starts the screen with no extras, so it reads all its state from the view model.
            activity.startActivity(Intent(activity, ChatWallpaperActivity::class.java))
        }
    }
}
