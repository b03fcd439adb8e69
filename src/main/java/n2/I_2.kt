/*
 * Hand-ons: okhttp3.Response (I_2) and okhttp3.Call (i_2), under the names their callers use. Both
 * live in this one file because files I_2.kt and i_2.kt would share a class name (and a path on
 * case-insensitive file systems).
 */
package n2

typealias I_2 = okhttp3.Response

typealias i_2 = okhttp3.Call
