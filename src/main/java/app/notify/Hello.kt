/*
 * Pairs a command name, hello unless given, with the Client it carries.
 */
package app.notify

import kotlinx.serialization.Serializable

@Serializable(HelloSerializer::class)
data class Hello(
  val command: String = "hello",
  val data: Client,
)
