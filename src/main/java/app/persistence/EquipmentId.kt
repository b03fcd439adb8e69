/*
 * The app's language enum (app.equipment.EquipmentId), under the name CatalogCache uses without
 * an import.
 */
package app.persistence

typealias EquipmentId = app.equipment.EquipmentId
