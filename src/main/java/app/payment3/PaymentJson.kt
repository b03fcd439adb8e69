/*
 * The JSON format the payment attempt is sent and its bank reply read in (NetworkRequest): the
 * app's stored-state format.
 */
package app.payment3

import app.persistence.PromoCodes
import kotlinx.serialization.json.Json

val json: Json get() = PromoCodes.promoFlow
