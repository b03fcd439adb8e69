/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package app.messaging

typealias EquipmentId = app.equipment.EquipmentId
