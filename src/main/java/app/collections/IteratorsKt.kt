package app.collections

// Walks the collection's values by position, from 0 up to size().
@JvmName("iterator")
operator fun <T> IndexedCollection<T>.iterator(): Iterator<T> {
    return object : Iterator<T> {
        private var index = 0

        /**
         * size() is re-read on every call, so growth during iteration is seen.
         */
        override fun hasNext(): Boolean = index < size()

        override fun next(): T = valueAt(index++)
    }
}
