package ranges

/**
 * Returns this value, or [minimumValue] if this value is less than it.
 */
public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

/**
 * Returns this value, or [minimumValue] if this value is less than it.
 */
public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

/**
 * Returns this value, or [maximumValue] if this value is greater than it.
 */
public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

/**
 * Returns this value, or [maximumValue] if this value is greater than it.
 */
public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

/**
 * Returns a progression that goes over the same range with the given step.
 *
 * The step must be greater than zero; the direction of this progression is kept.
 */
public infix fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // Only the size of the step comes from the argument. The sign follows the existing direction,
    // so (10 downTo 1) step 3 gives 10, 7, 4, 1.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * Returns the given value if it is equal to or greater than the specified minimum value and smaller than or equal to the specified maximum value, otherwise returns the minimum or maximum value.
 */
public fun Float.coerceIn(minimumValue: Float, maximumValue: Float): Float {
    // An inverted range is rejected before any clamping. A NaN receiver fails both comparisons and
    // is returned unchanged.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Returns the given value if it is equal to or greater than the specified minimum value and smaller than or equal to the specified maximum value, otherwise returns the minimum or maximum value.
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Equal bounds are allowed and always return that single value, for example 9.coerceIn(4, 4)
    // is 4.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Returns a progression from this value down to [other], with step -1.
 */
public infix fun Int.downTo(other: Int): IntProgression {
    // The result is empty when other is greater than this, for example 1 downTo 5.
    return IntProgression.fromClosedRange(this, other, -1)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If [to] is not greater than [Int.MIN_VALUE], the returned range is empty.
 */
public infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so that case returns EMPTY instead. For example, 0
    // until 3 is 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}
