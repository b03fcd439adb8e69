/*
 * Describes a client by build and platform strings, each with a built-in default.
 */
package app.notify

import kotlinx.serialization.Serializable

@Serializable(ClientSerializer::class)
data class Client(
  val build: String = "1.0.1",
  val platform: String = "Android"
)
