/*
 * An active key on the keys screen: its code, note, expiry text and QR value.
 */
package app.present

data class KeyRow(val code: String, val note: String?, val expiry: String?, val qr: String)
