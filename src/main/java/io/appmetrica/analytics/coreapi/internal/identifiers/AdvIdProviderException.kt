/*
 * Abstract unchecked base shared by every AdvIdService exception. The message is required and the
 * cause is optional.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

abstract class AdvIdProviderException(s: String, tr: Throwable? = null) :
    RuntimeException(s, tr)
