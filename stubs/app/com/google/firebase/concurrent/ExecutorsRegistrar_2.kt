// Stand-in for Firebase's own component lambdas, which firebase-common's ExecutorsRegistrar keeps private.
/*
 * The app's merged class MultiComponentFactory keeps copies of Firebase's registrar lambdas (the
 * factories Firebase registers itself); no file of the app builds those kinds, so these members
 * are never reached and fail if they are. Callers import it under the registrar's name.
 */
package com.google.firebase.concurrent

object ExecutorsRegistrar_2 {
    /** One of the registrar's lazily made executors. */
    class Executor(private val name: String) {
        fun get(): Any = throw UnsupportedOperationException("Firebase internal ExecutorsRegistrar executor is not exposed by the library")
    }

    @JvmField val a = Executor("a")
    @JvmField val b = Executor("b")
    @JvmField val c = Executor("c")
}
