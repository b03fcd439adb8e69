/*
 * The list row holder under the package the billing rows use.
 */
package app.billing.list

typealias RowHolder = app.util.RowHolder
