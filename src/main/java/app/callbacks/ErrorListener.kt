/*
 * Callback contract that receives an exception and answers with a Boolean.
 */
package app.callbacks

interface ErrorListener {
    fun onError(exception: Exception): Boolean
}
