/*
 * A zero-argument callback that casts its bound receiver to AppViewModel and calls
 * orderCheckout (the checkout's order of its slot) on it.
 */
package app.booking5

public class CheckoutServiceFunction(`p1`: Int, `p2`: Any, `p3`: Class<*>, `p4`: String, `p5`: String, `p6`: Int) :
    kotlin.jvm.internal.AdaptedFunctionReference(`p1`, `p2`, `p3`, `p4`, `p5`, `p6`), () -> Any? {
    override fun invoke() {
        (this.receiver as AppViewModel).orderCheckout()
    }
}
