/* Hand-on: kotlin's DeepRecursiveFunction.invoke, under the name its callers use. */
package w1

object a_2 {
    /** Runs a deep recursive function that takes no argument, handing on to the real invoke. */
    @JvmStatic
    fun <R> b(function: DeepRecursiveFunction<Unit, R>): R = function.invoke(Unit)
}
