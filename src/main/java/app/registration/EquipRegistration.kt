/*
 * The catalogue language a search runs in, under the name SearchEngine uses for it.
 */
package app.registration

typealias EquipRegistration = app.equipment.EquipmentId
