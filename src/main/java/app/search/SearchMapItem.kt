/*
 * An item placed on the search map; Located holds just a point.
 */
package app.search

sealed interface SearchMapItem
