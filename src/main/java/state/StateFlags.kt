package state

/**
 * Exposes a set of boolean state flags.
 */
interface StateFlags {
    fun isVisible(): Boolean
    fun isConnected(): Boolean
    fun isEnabled(): Boolean
    fun isReady(): Boolean
    fun isFinished(): Boolean
}
