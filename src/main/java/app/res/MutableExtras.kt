package app.res

/**
 * This class is a straightforward implementation of [CreationExtras] and can be used to place
 * extra information to create a [androidx.lifecycle.ViewModel].
 *
 * @param initialExtras extras with initial values.
 */
class MutableExtras(
    initialExtras: CreationExtras = CreationExtras.EmptyExtras
) : CreationExtras() {

    init {
        // Copies the entries present at construction; keys later added to initialExtras do not
        // appear here.
        getExtras().putAll(initialExtras.getExtras())
    }

    override fun <T2 : Any> get(key: CreationExtras.ExtrasKey<T2>): T2? {
        // Unchecked cast. set only accepts a value of the key's type, so entries stored through
        // set match T2.
        return getExtras()[key] as T2?
    }

    /**
     * Associates the specified [value] with the specified [key] in the mapping.
     */
    operator fun <T2> set(key: CreationExtras.ExtrasKey<T2>, value: T2) {
        getExtras()[key] = value
    }
}
