package ranges

/**
 * A range of [Int] values from start to endInclusive, both included, with step 1.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // All empty ranges are equal whatever their bounds, so 5..1 equals 1..0.
            return (isEmpty() && other.isEmpty() ||
                   first == other.first && last == other.last)
        }
        return false
    }

    override fun hashCode(): Int {
        // Empty ranges share the hash -1, which keeps hashCode consistent with equals.
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun isEmpty(): Boolean = first > last

    /**
     * Checks if the specified [value] belongs to this range.
     */
    operator fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * The last value of the range. For an empty range, the last value is less than the first value.
     */
    val lastValue: Int get() = last

    /**
     * The first value of the range. For an empty range, the first value is greater than the last value.
     */
    val firstValue: Int get() = first

    override fun toString(): String = "$first..$last"

    /** A companion object for the range. */
    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
