/*
 * A list screen's state as its binder keeps it: the view holder (binding), the retry and sign-in
 * callbacks, the rows last shown (items, extra), the inflater for new rows and what opening a
 * row does (onOpen, given the row's id) and what a row's action does (onAction: code and row;
 * the keys screen's code 0 removes a key).
 */
package app.bindings

class ScreenHolder(
    var binding: Any?,
    var retry: Any?,
    var signIn: Any?,
    var inflater: Any?,
) {
    var items: Any? = null
    var extra: Any? = null
    var onOpen: ((Any?) -> Unit)? = null
    var onAction: ((Int, Any?) -> Unit)? = null
}
