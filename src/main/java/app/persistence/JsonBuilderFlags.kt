/*
 * The JsonBuilder flag that LambdaDispatcher (kinds 0, 7 and 9) sets under the name b:
 * ignoreUnknownKeys, which ResponseMapper's kinds 1 and 3, the same configuring lambda, set by name.
 */
package app.persistence

import kotlinx.serialization.json.JsonBuilder

internal var JsonBuilder.b: Boolean
    get() = ignoreUnknownKeys
    set(value) {
        ignoreUnknownKeys = value
    }
