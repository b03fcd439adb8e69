/* The app's language enum (app.equipment.EquipmentId), under the name its callers use. */
package app.catalog

typealias CatalogLanguage = app.equipment.EquipmentId
