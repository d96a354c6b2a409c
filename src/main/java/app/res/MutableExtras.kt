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

    override fun <T : Any> get(key: CreationExtras.ExtrasKey<T>): T? {
        // Unchecked cast. set only accepts a value of the key's type, so entries stored through
        // set match T.
        return getExtras()[key] as T?
    }

    /**
     * Associates the specified [value] with the specified [key] in the mapping.
     */
    operator fun <T> set(key: CreationExtras.ExtrasKey<T>, value: T) {
        getExtras()[key] = value
    }
}
