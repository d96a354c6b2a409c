/*
 * Builds the navigation action from the picker to the preview screen and puts the chosen wallpaper
 * url into its arguments under the key "url". Because the constructor is private, the companion
 * function is the only way to build the action, and callers see it only as NavDirections.
 */
package com.beldetix.flom.chat.wallpaper.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class ChatWallpaperPickerFragmentDirections private constructor() {
    private data class ActionChatWallpaperPickerFragmentToChatWallpaperPreviewFragment(
        val url: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_chatWallpaperPickerFragment_to_chatWallpaperPreviewFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("url", this.url)
                return result
            }
    }

    companion object {
        fun actionChatWallpaperPickerFragmentToChatWallpaperPreviewFragment(
            url: String
        ): NavDirections =
            ActionChatWallpaperPickerFragmentToChatWallpaperPreviewFragment(url)
    }
}
