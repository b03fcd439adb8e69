/*
 * Extends AdvIdProviderException with no added state, so only its type sets it apart.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceResponseException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
