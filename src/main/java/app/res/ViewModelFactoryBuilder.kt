package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * Can be used to create a [ViewModelProvider.Factory] for specific classes.
 */
class ViewModelFactoryBuilder {
    private val initializers: MutableList<Initializer<*>> = mutableListOf()

    /**
     * Sets the lambda responsible for creating your ViewModel.
     *
     * In this lambda you can retrieve dependencies from the [CreationExtras].
     */
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (extras: CreationExtras) -> T
    ) {
        // A second initializer for the same class does not replace the first. The factory calls
        // both and keeps the last result.
        initializers.add(Initializer(clazz.java, initializer))
    }

    /**
     * The factory gets a copy of the list, so initializers added after build are not seen by it.
     */
    fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(*initializers.toTypedArray())
}
