package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Stores the factory lambda that creates a [ViewModel] of the class [clazz].
 *
 * The [initializer] receives the [CreationExtras] given to the factory and can use them
 * to get the dependencies of your [ViewModel].
 */
class Initializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: CreationExtras) -> T
)
