package app.res

/**
 * Holds the elements that are passed to a [androidx.lifecycle.ViewModelProvider.Factory]
 * when it creates a [androidx.lifecycle.ViewModel].
 */
abstract class CreationExtras {

    /**
     * The map is created empty per instance and handed out by getExtras as the live object, so
     * writes through it change this instance's entries.
     */
    private val extras = mutableMapOf<ExtrasKey<*>, Any?>()

    fun getExtras(): MutableMap<ExtrasKey<*>, Any?> {
        return extras
    }

    /**
     * Key for the elements in [CreationExtras].
     *
     * The key used as an `id`.
     *
     * Type [T] defines the type of the element.
     */
    interface ExtrasKey<T>


    /**
     * Returns the value for the given [key] or null.
     */
    abstract fun <T : Any> get(key: ExtrasKey<T>): T?

    object EmptyExtras : CreationExtras() {
        /**
         * Always returns null, even if entries were put into its map through getExtras.
         */
        override fun <T : Any> get(key: ExtrasKey<T>): T? = null
    }
}
