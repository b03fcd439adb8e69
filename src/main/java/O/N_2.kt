/* Hand-on: androidx lifecycle viewModelScope, under the name its callers use. The view models'
 * sub-models take it as a ClosableCoroutineScope: one over the same context, so its job is the
 * view model's and is cancelled with it. */
package O

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutines2.ClosableCoroutineScope

object N_2 {
    @JvmStatic
    fun h(viewModel: ViewModel): ClosableCoroutineScope = ClosableCoroutineScope(viewModel.viewModelScope.coroutineContext)
}
