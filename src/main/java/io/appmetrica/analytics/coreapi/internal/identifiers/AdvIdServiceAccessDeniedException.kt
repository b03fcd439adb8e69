/*
 * Subtype of AdvIdProviderException. JvmOverloads gives Java callers a message-only constructor.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceAccessDeniedException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
