/*
 * Builds the navigation requests for the two actions leaving the main wallpaper screen. Each
 * private data class pairs an action id with an argument bundle. The companion factories are the
 * only way to create them, since the outer constructor and both classes are private. The picker
 * action stores its type argument as Parcelable or Serializable, whichever the enum class
 * supports; the preview action stores its url as a String.
 */
package com.beldetix.flom.chat.wallpaper.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetix.flom.chat.wallpaper.WallpaperTypeEnum
import com.beldetix.flom.messenger.R
import java.io.Serializable

class ChatWallpaperMainFragmentDirections private constructor() {
  /**
   * As a data class, two actions with the same type are equal.
   */
  private data class ActionChatWallpaperMainFragmentToChatWallpaperPickerFragment(
    val type: WallpaperTypeEnum
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_chatWallpaperMainFragment_to_chatWallpaperPickerFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check runs on the class at runtime, and Parcelable is tested first, so a type
        // implementing both is stored with putParcelable. The "type" key must match the name the
        // picker destination reads.
        if (Parcelable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
          result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
          result.putSerializable("type", this.type as Serializable)
        } else {
          // Thrown from getArguments, when navigation asks for the bundle, not when the action is
          // created.
          throw UnsupportedOperationException(WallpaperTypeEnum::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionChatWallpaperMainFragmentToChatWallpaperPreviewFragment(
    val url: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_chatWallpaperMainFragment_to_chatWallpaperPreviewFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The "url" key must match the preview destination's argument name.
        result.putString("url", this.url)
        return result
      }
  }

  companion object {
    fun actionChatWallpaperMainFragmentToChatWallpaperPickerFragment(type: WallpaperTypeEnum):
        NavDirections = ActionChatWallpaperMainFragmentToChatWallpaperPickerFragment(type)

    fun actionChatWallpaperMainFragmentToChatWallpaperPreviewFragment(url: String): NavDirections =
        ActionChatWallpaperMainFragmentToChatWallpaperPreviewFragment(url)
  }
}
