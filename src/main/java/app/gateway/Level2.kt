/*
 * Level of a GatewayException.
 */
package app.gateway

enum class Level2 {
    SIGNED_OUT,
    REFUSED,
    UNCERTAIN,
}
