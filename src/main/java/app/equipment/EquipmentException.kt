/*
 * Thrown when the catalogue for a language can't be loaded; RoomLoader and AppContainer catch it
 * and fall back to the stored catalogue or to no place.
 */
package app.equipment

class EquipmentException(cause: Throwable? = null) : Exception(cause)
