/*
 * The row selected in ListSectionBinder's list (by the IME Done key or a tap into its input),
 * by the row's id.
 */
package app.list

import java.util.UUID

data class ListSelection(val id: UUID)
