/*
 * Receives the SessionData passed to onChanged.
 */
package app.listeners

import db.SessionData

interface SessionListener {
    fun onChanged(data: SessionData)
}
