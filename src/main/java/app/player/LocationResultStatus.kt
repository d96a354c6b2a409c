/*
 * Outcomes that the discover view model posts for each location lookup.
 */
package app.player

enum class LocationResultStatus {
    SUCCESS,
    FAILED,
    SERVICE_DISABLED
}
