/*
 * Hands out one shared Logger2, an ErrorLogger created with the companion object.
 */
package app.services

import app.logging.ErrorLogger
import app.logging.Logger2

class ServiceLocator {

    companion object {
        private var provider: Logger2 = ErrorLogger()
        fun getProvider(): Logger2 {
            return provider
        }
    }
}
