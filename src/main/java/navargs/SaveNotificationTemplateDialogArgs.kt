/*
 * Turns the navigation bundle into SaveNotificationTemplateDialogArgs: the "title" string becomes
 * selectedCategory and the "text" string becomes selectedParentCategory. A missing value throws
 * IllegalArgumentException.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of SaveNotificationTemplateDialog, read from the bundle that
 * NewNotificationDirections.toSaveTemplateDialog builds: the notification's "title" and "text".
 */
data class SaveNotificationTemplateDialogArgs(
    val selectedCategory: String,
    val selectedParentCategory: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SaveNotificationTemplateDialogArgs {
            // The class loader is set so that values in the bundle can be unmarshalled with the
            // app's classes.
            bundle.setClassLoader(SaveNotificationTemplateDialogArgs::class.java.classLoader)
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Argument \"title\" is missing and does not have an android:defaultValue")
            val text = bundle.getString("text")
                ?: throw IllegalArgumentException("Argument \"text\" is missing and does not have an android:defaultValue")
            // The values are passed by position: title first, then text.
            return SaveNotificationTemplateDialogArgs(title, text)
        }
    }
}
