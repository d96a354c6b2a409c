/*
 * Holds the one required argument of the picker screen, the wallpaper type, and moves it into and
 * out of a Bundle or a SavedStateHandle under the key "type". Each method checks whether
 * WallpaperTypeEnum is Parcelable or Serializable. A Kotlin enum is Serializable through
 * java.lang.Enum, so the Serializable branch is taken unless the enum also implements Parcelable.
 * When reading, a missing key or a null value throws IllegalArgumentException, because the
 * argument has no default.
 */
package com.beldetix.flom.chat.wallpaper.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.beldetix.flom.chat.wallpaper.WallpaperTypeEnum
import java.io.Serializable

data class ChatWallpaperPickerFragmentArgs(
    val type: WallpaperTypeEnum
) : NavArgs {
    /**
     * The key "type" must match the key that fromBundle reads, or the picker will not find its
     * argument.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
            result.putParcelable("type", type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
            result.putSerializable("type", type as Serializable)
        } else {
            throw UnsupportedOperationException(WallpaperTypeEnum::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
            result.set("type", type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
            result.set("type", type as Serializable)
        } else {
            throw UnsupportedOperationException(WallpaperTypeEnum::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatWallpaperPickerFragmentArgs {
            // Setting the class loader lets the stored Parcelable or Serializable value be rebuilt
            // with this app's classes when the bundle is unpacked.
            bundle.classLoader = ChatWallpaperPickerFragmentArgs::class.java.classLoader
            val __type : WallpaperTypeEnum?
            if (bundle.containsKey("type")) {
                if (Parcelable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java) ||
                    Serializable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
                    // If a value of another type is stored under "type", this cast throws
                    // ClassCastException before the null check runs.
                    __type = bundle.get("type") as WallpaperTypeEnum?
                    if (__type == null) {
                        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(WallpaperTypeEnum::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            // After the checks above, __type is known to be non-null, so it can fill the non-null
            // constructor parameter.
            return ChatWallpaperPickerFragmentArgs(__type)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ChatWallpaperPickerFragmentArgs {
            val __type : WallpaperTypeEnum?
            if (savedStateHandle.contains("type")) {
                if (Parcelable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java) ||
                    Serializable::class.java.isAssignableFrom(WallpaperTypeEnum::class.java)) {
                    // The element type is inferred from the declared WallpaperTypeEnum?, and a
                    // null stored value is rejected on the next line.
                    __type = savedStateHandle["type"]
                    if (__type == null) {
                        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(WallpaperTypeEnum::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            return ChatWallpaperPickerFragmentArgs(__type)
        }
    }
}
