/*
 * Delivers a MessageResult to whoever implements onResult.
 */
package app.listeners

import app.messages.MessageResult

interface MessageListener {
    fun onResult(result: MessageResult)
}
