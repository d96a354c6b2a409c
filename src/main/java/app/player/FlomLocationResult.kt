/*
 * Carries a location fix, if any, together with the status of its lookup.
 */
package app.player

import android.location.Location

data class FlomLocationResult(
    val location: Location? = null,
    val locationResult: LocationResultStatus = LocationResultStatus.SUCCESS
)
