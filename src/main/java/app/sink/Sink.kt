package app.sink

/** Where a ThrowableSuppressor sends what it collects; its users call no member yet. */
interface Sink

open class DefaultSink : Sink
