/*
 * One pending equipment change of a booking (title, sum and deadline texts), as the equipment
 * section lists it.
 */
package app.booking3

typealias EquipmentChange = Change
