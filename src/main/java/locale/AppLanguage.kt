/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package locale

typealias AppLanguage = app.equipment.EquipmentId
