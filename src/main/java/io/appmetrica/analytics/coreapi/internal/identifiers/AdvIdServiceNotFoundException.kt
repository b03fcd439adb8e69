/*
 * JvmOverloads makes both the message and the message-plus-cause constructors visible from Java.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceNotFoundException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
