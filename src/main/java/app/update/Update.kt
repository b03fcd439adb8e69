/*
 * One update a connected service pushes to its clients: what changed, as the service sends it.
 * ItemListBinder hands it on to the connection it was registered for.
 */
package app.update

class Update(val content: Any?)
