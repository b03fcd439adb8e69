/*
 * Hands sync work to backgroundExecutor as d1.c_2 over this, with code 0 from a() and code 1 from
 * b(), but only when u.h_2.a(context) holds; otherwise both return at once, and a() returns an
 * empty-string result.
 */
package app.sync

import com.google.android.gms.tasks.Task
import com.google.firebase.components.Lazy
import android.content.Context
import com.google.firebase.inject.Provider
import java.util.concurrent.Executor
import kotlin.jvm.internal.l_2

class RemoteSyncer(
    val context: Context,
    tokenPrefsName: String,
    val pendingIds: Set<*>,
    val remoteService: Provider<*>,
    val backgroundExecutor: Executor
) : d1.f_2, d1.g_2 {

    val tokenStore = Lazy(Q0.c_2(context, tokenPrefsName))

    override fun a(): Task<*> {

        if (!u.h_2.a(context)) return l_2.y("")

        return l_2.m(
            backgroundExecutor,
            d1.c_2(0, this)
        )
    }

    override fun b() {

        // An empty pendingIds ends b() before the context check runs.
        if (pendingIds.size <= 0) {
            l_2.y(null)
            return
        }

        if (!u.h_2.a(context)) {
            l_2.y(null)
            return
        }

        l_2.m(
            backgroundExecutor,
            d1.c_2(1, this)
        )
    }
}
