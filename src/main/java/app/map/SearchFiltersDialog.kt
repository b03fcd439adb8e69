/*
 * The map's filter dialog under the name EditorActionHandler and RefreshLabelFunction use: it is
 * RangeFilterDialog.
 */
package app.map

typealias SearchFiltersDialog = RangeFilterDialog
