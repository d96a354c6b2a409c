/*
 * Adapts a (String?) -> Unit lambda to a LiveData Observer, and equals and hashCode compare the
 * wrapped function, so two adapters around the same lambda instance count as one observer.
 */
package tribe.members

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (String?) -> Unit) :
    Observer<String?>, FunctionAdapter {
    override fun onChanged(value: String?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
