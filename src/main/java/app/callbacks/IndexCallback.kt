/*
 * Callback contract through which an implementer is told of one integer index.
 */
package app.callbacks

interface IndexCallback {
    fun onIndexSelected(index: Int)
}
