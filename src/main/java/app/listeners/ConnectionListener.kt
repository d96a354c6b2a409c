/*
 * Callback for connection state changes and for exceptions raised by a request.
 */
package app.listeners

import app.callbacks.BaseCallback
import app.requests.Request

interface ConnectionListener : BaseCallback {
    fun onStateChanged(connected: Boolean, state: Int)
    fun onError(request: Request, ex: Exception)
}
