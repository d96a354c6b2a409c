package state

/**
 * Reports whether the object is active and whether it has expired at a given time.
 */
interface StateCheck {
    fun isActive(): Boolean
    /**
     * timeInMillies is the moment to test against, in milliseconds.
     */
    fun isExpired(timeInMillies: Long): Boolean
}
