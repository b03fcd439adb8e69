/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package U2

typealias AuthToken = app.equipment.EquipmentId
