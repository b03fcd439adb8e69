/*
 * What a picker sheet reports its buttons to (ScheduleTabController's close, cancel, action and
 * confirm buttons): the fragment that shows it.
 */
package app.fragment

interface SelectionCallback {
    /** The choice was confirmed. */
    fun onOk()

    /** The sheet was closed or cancelled without a choice. */
    fun onCancel()
}
