/* The key a client connection is registered under in its ItemHost (its client's binder). */
package app.host

data class ConnectionKey(val binder: Any)
