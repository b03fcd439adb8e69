/*
 * The app's language enum (app.equipment.EquipmentId), under the name the files of this package
 * use without an import.
 */
package app.hotel.cache

typealias EquipmentId = app.equipment.EquipmentId
