/*
 * The analytics category of a tapped control (ActionType), under the name ActionHolder reports the
 * equipment button with (Category.EQUIPMENT to CategoryClickHandler).
 */
package app.catalog

typealias Category = analytics.ActionType
