/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package app.state

typealias EquipmentId = app.equipment.EquipmentId
