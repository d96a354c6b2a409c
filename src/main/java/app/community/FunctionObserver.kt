/*
 * Wraps a Kotlin function as a LiveData Observer; two wrappers are equal and hash alike when they
 * hold the same function, so observer lookups by equality match on that function.
 */
package app.community

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: Function1<T, Unit>) :
  Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function(value)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && (other is FunctionAdapter && getFunctionDelegate().equals(
      other.getFunctionDelegate()
    ))
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
