/* The client side of a connection to a service, as its ItemListBinder keeps it: the client's binder. */
package app.client

class ServiceClient(val binder: Any)
