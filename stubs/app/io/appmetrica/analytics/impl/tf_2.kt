// Stand-in for AppMetrica internals that the SDK doesn't expose (the static tf.a(String) and tf.b()).
/*
 * AppMetrica 7.6.0's own class tf is a converter without these members, so the stand-in takes the
 * project's _2 suffix rather than hide it; callers import it as tf. The app's merged lambda classes
 * keep AppMetrica's own lambdas over tf (DefaultValueProvider kind 10, ResponseMapper's last
 * branch); no file of the app builds those kinds, so these members are never reached and fail if
 * they are.
 */
package io.appmetrica.analytics.impl

object tf_2 {
    fun a(value: String): Any? = throw UnsupportedOperationException("AppMetrica internal tf.a($value) is not exposed by the SDK")

    fun b(): Any? = throw UnsupportedOperationException("AppMetrica internal tf.b() is not exposed by the SDK")
}
