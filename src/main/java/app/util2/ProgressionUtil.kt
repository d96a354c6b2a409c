/*
 * Finds the last value an Int progression actually reaches from start toward end with the given
 * step.
 */
package app.util2

internal fun progressionEnd(start: Int, end: Int, step: Int): Int = when {
    // For start 1, end 9, step 3, distanceMod gives 2, so the result is 7.
    step > 0  -> if (start >= end) end else end - distanceMod(end, start, step)
    step < 0  -> if (start <= end) end else end + distanceMod(start, end, -step)
    else      -> throw IllegalArgumentException("Step is zero.")
}

private fun distanceMod(x: Int, y: Int, z: Int): Int = floorMod(floorMod(x, z) - floorMod(y, z), z)

private fun floorMod(x: Int, y: Int): Int = (x % y).let {
    if (it < 0) it + y else it
}
