/*
 * Acts on its argument by kind: kind 0 hands timestamp to d with d1.i_2.b and returns null; any
 * other kind returns false only when timestamp minus a() is between 0 and 299999.
 */
package app.sync


class TimedAction(

    val timestamp: Long,
    val kind: Int,

) : Function1<Any?, Any?> {

    override operator fun invoke(arg: Any?): Any? = when (kind) {
        0 -> { (arg as androidx.datastore.preferences.core.MutablePreferences).set(d1.i_2.b, timestamp); null }
        else -> {
            val now = (arg as app.hotel.cache.CacheEntry).createdAt
            // true unless the timestamp lies within the next five minutes
            !(0L <= timestamp - now && timestamp - now < 300_000L)
        }
    }
}
