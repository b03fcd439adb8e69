/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package common

typealias Language = app.equipment.EquipmentId
