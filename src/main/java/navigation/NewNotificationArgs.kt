/*
 * Reads NewNotificationFragment's arguments from a bundle into a data class, taking the
 * "notification" value as details and the "template" value as template.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs
import com.beldetix.flom.networking.models.MarketingNotificationDetails
import com.beldetix.flom.networking.models.MarketingNotificationTemplate

/**
 * Arguments of NewNotificationFragment, as NotificationHistoryDirections and
 * NotificationTemplatesDirections put them: "notification" and "template", both optional.
 */
data class NewNotificationArgs(
    val details: MarketingNotificationDetails? = null,
    val template: MarketingNotificationTemplate? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewNotificationArgs {
            bundle.setClassLoader(NewNotificationArgs::class.java.classLoader)
            // The nullable casts turn a missing key into null. A value of another type throws
            // ClassCastException.
            return NewNotificationArgs(
                bundle.get("notification") as MarketingNotificationDetails?,
                bundle.get("template") as MarketingNotificationTemplate?
            )
        }
    }
}
