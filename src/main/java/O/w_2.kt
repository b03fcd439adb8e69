/* Hand-on: androidx lifecycle LifecycleRegistry, with h marking the CREATED state as an activity does before saving its state. */
package O

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class w_2(provider: LifecycleOwner) : LifecycleRegistry(provider) {
    fun h() {
        currentState = Lifecycle.State.CREATED
    }
}
