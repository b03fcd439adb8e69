/* The kind-selected comparator under the name the receipts request uses. */
package app.sorting

typealias SortComparator = app.core.SortKeyComparator
