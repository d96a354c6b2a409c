/*
 * Three logging severities, declared in the order DEBUG, INFO, ERROR.
 */
package app.logging

enum class LogLevel { DEBUG, INFO, ERROR }
