/*
 * The shared companion value of an enum, built from an int (RoomCategory.DEFAULT is built with 0).
 */
package app.support

class EnumCompanion(val value: Int)
