/*
 * A dropdown field whose list dialog shows the first options and a trailing "more" entry
 * (ChoiceClickListener kind 9): a listed option's id goes to onSelect; the "more" entry keeps the
 * options shown on the field and calls onMore to open the full list.
 */
package app.fields

import tickets.OptionItem

class TimeDropdownField(
    val onSelect: (Any?) -> Any?,
    val onMore: () -> Any?,
) {
    var options: List<OptionItem> = emptyList()
}
