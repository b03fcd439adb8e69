/*
 * A computation whose result (or failure) is handed to a waiting FormState
 * (DeferredActionRunnable's last kind runs compute on its executor).
 */
package app.model

fun interface ResultSet {
    @Throws(Exception::class)
    fun compute(): Any?
}
