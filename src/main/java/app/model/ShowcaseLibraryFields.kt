/*
 * Hand-ons for ShowcaseState's two library roles, under the member names it uses.
 * Fragment store (androidx.fragment's package-private fields, read and written by reflection):
 * Fragment.e = mWho, k = mAdded, C = mRetainInstance, v = the child FragmentManager, and
 * FragmentManager.c = its fragment store, searched with findFragmentByWho.
 * Call queue (OkHttp's dispatcher, internal members reached as a friend module): AsyncCall.b =
 * callsPerHost, c = the RealCall, a = its response callback (private: by reflection);
 * Callback.c = onFailure; RealCall.j = noMoreExchanges, RealCall.a = the client, OkHttpClient.a =
 * its dispatcher.
 */
package app.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.internal.connection.RealCall

private fun fragmentField(name: String) =
    Fragment::class.java.getDeclaredField(name).apply { isAccessible = true }

internal val Fragment.e: String get() = fragmentField("mWho").get(this) as String

internal var Fragment.k: Boolean
    get() = fragmentField("mAdded").getBoolean(this)
    set(value) = fragmentField("mAdded").setBoolean(this, value)

@Suppress("DEPRECATION")
internal val Fragment.C: Boolean get() = retainInstance

internal val Fragment.v: FragmentManager get() = childFragmentManager

/** A fragment manager's store, as far as the fragment-store role searches it. */
internal class FragmentStoreRef(private val manager: FragmentManager) {
    fun findFragmentByWho(who: String): Fragment? =
        FragmentManager::class.java.getDeclaredMethod("findFragmentByWho", String::class.java).let {
            it.isAccessible = true
            it.invoke(manager, who) as Fragment?
        }
}

internal val FragmentManager.c: FragmentStoreRef get() = FragmentStoreRef(this)

internal val RealCall.AsyncCall.b: AtomicInteger get() = callsPerHost

internal val RealCall.AsyncCall.c: RealCall get() = call

internal val RealCall.AsyncCall.a: Callback
    get() = RealCall.AsyncCall::class.java.getDeclaredField("responseCallback").let {
        it.isAccessible = true
        it.get(this) as Callback
    }

internal fun Callback.c(call: Call, e: IOException) = onFailure(call, e)

internal fun RealCall.j(e: IOException): IOException? = noMoreExchanges(e)

internal val RealCall.a: OkHttpClient get() = client

internal val OkHttpClient.a: Dispatcher get() = dispatcher
