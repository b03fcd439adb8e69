/*
 * Builds a Handler on a given Looper whose messages are asynchronous where the platform allows it,
 * and tries this once for the main Looper when the companion is first initialized. The creation
 * path depends on the SDK level, and both paths use reflection.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/** Helpers for scheduling work on the Main Thread (a.k.a. UI Thread) of the application. */
public abstract class MainThreadHandler {
    public companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Failures while building the main-thread context are ignored.
            runCatching { HandlerScheduler(createMainHandler(Looper.getMainLooper()), false) }.getOrNull()
        }

        /** Creates an asynchronous [Handler] for [looper], falling back to a plain one. */
        @JvmStatic
        public fun createMainHandler(looper: Looper): Handler =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From P onward the static createAsync factory is called reflectively, and any
                // failure here propagates to the caller.
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else try {
                // Below P the hidden three-argument constructor is looked up, with true requesting
                // asynchronous messages; only a missing constructor falls back to a plain Handler.
                Handler::class.java
                    .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    .newInstance(looper, null, true)
            } catch (_: NoSuchMethodException) {
                Handler(looper)
            }
    }
}
