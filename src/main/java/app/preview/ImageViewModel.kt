/*
 * Holds an optional label and bitmap in a view model that outlives configuration changes.
 */
package app.preview

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel

class ImageViewModel(application: Application) : AndroidViewModel(application) {
    var label: String? = null
    var bitmap: Bitmap? = null
}
