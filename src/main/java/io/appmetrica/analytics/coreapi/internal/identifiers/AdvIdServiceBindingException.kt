/*
 * Unchecked, so callers need no throws clause. The cause defaults to null.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceBindingException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
