/* The catalogue-load failure (app.equipment.EquipmentException), under the name AppContainer uses. */
package equipment

typealias EquipmentException = app.equipment.EquipmentException
