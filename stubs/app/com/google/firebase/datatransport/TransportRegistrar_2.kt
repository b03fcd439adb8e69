// Stand-in for Firebase's own component lambdas, which firebase-datatransport's TransportRegistrar keeps private.
/*
 * The app's merged class MultiComponentFactory keeps copies of Firebase's registrar lambdas (the
 * factories Firebase registers itself); no file of the app builds those kinds, so these members
 * are never reached and fail if they are. Callers import it under the registrar's name.
 */
package com.google.firebase.datatransport

object TransportRegistrar_2 {
    fun a(container: com.google.firebase.components.ComponentContainer): Any = throw UnsupportedOperationException("Firebase internal TransportRegistrar.a is not exposed by the library")
    fun b(container: com.google.firebase.components.ComponentContainer): Any = throw UnsupportedOperationException("Firebase internal TransportRegistrar.b is not exposed by the library")
    fun c(container: com.google.firebase.components.ComponentContainer): Any = throw UnsupportedOperationException("Firebase internal TransportRegistrar.c is not exposed by the library")
}
