/*
 * Yields values from first toward last, adding step after each one, and ends once last itself has
 * been returned.
 */
package ranges

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, private val last: Int, private val step: Int) : IntIterator() {
    /**
     * Empty when first is already past last in the step's direction, for example first 5, last 3,
     * step 1.
     */
    private var hasNextValue: Boolean = if (step > 0) first <= last else first >= last
    private var nextValue: Int = if (hasNextValue) first else last

    override fun hasNext(): Boolean = hasNextValue

    override fun nextInt(): Int {
        val value = nextValue
        if (value == last) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        }
        else {
            nextValue += step
        }
        return value
    }
}
