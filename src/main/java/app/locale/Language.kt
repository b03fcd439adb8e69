/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package app.locale

typealias Language = app.equipment.EquipmentId
