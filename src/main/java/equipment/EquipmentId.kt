/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package equipment

typealias EquipmentId = app.equipment.EquipmentId
