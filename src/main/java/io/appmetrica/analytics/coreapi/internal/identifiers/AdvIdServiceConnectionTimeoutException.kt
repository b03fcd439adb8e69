/*
 * Same shape as its siblings: a required message and an optional cause.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceConnectionTimeoutException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
