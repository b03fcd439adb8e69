/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package app.booking5

typealias EquipmentId = app.equipment.EquipmentId
