/*
 * The app's language enum (app.equipment.EquipmentId), under the name CategoryRepository and
 * CategoryCacheFill use without an import.
 */
package app.search2

typealias EquipmentId = app.equipment.EquipmentId
