package extensions

/** Sats are whole: an amount in sats rounded to the nearest one (0.5 up). */
fun Double.roundToSats(): Long = Math.round(this)
