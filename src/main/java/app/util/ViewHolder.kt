/*
 * The base holder of the app's list rows goes by two names: ViewHolder is RowHolder.
 */
package app.util

typealias ViewHolder = RowHolder
