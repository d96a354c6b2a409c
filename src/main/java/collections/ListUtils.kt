package collections

/**
 * List helpers for PayoutSheet.
 */
object ListUtils {
    /** The first element, or null for a null or empty list. */
    @JvmStatic
    fun <T> first(list: List<T>?): T? = list?.firstOrNull()
}
