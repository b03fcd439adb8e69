/*
 * One of the user's access keys as the profile carries it: the key's code, an optional note, when
 * it stops working (null: never) and the text its QR image encodes (null: the code itself). The
 * keys screen lists the keys still valid and, struck through, the expired ones.
 */
package app.model2

data class AccessKey(
    val code: String,
    val note: String?,
    val expiresAt: Long?,
    val qr: String?,
)
