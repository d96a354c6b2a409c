/*
 * Adapts a plain (T) -> Unit function into a LiveData Observer that passes each new value to that
 * function.
 */
package com.beldetix.flom.profile.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) = function(t)

    /**
     * Equality ignores the wrapper: any Observer that is also a FunctionAdapter with an equal
     * delegate function counts as equal.
     */
    override fun equals(other: Any?) = other is Observer<*> &&
        other is FunctionAdapter &&
        getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
