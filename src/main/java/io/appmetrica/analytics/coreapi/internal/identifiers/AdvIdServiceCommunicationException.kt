/*
 * Like its siblings, it is caught by any handler for AdvIdProviderException or RuntimeException.
 */
package io.appmetrica.analytics.coreapi.internal.identifiers

class AdvIdServiceCommunicationException @JvmOverloads constructor(s: String, tr: Throwable? = null) :
    AdvIdProviderException(s, tr)
