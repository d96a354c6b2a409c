/*
 * Builds ViewModels by finding initializers whose stored class matches the requested one and
 * running them with the supplied creation extras, failing when none match.
 */
package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider

internal class InitializerViewModelFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Every initializer registered for the class is invoked; the last result is kept
        var viewModel: T? = null
        initializers.forEach {
            // Exact class equality: an initializer registered for a subclass or superclass of
            // modelClass does not match.
            if (it.clazz == modelClass) {
                viewModel = it.initializer(extras) as? T
            }
        }
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
