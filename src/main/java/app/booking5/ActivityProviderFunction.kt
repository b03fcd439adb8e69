/*
 * Defers a call on the activity until invoked: index 0 calls h, index 1 calls c, and any other
 * index calls a.
 */
package app.booking5

import place.psycho.prototype.MainActivity

class ActivityProviderFunction(activity: MainActivity, private val index: Int) : Function0<Any?> {
    private val activity: MainActivity = activity

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.h()
            1 -> activity.c()
            else -> activity.a()
        }
    }
}
