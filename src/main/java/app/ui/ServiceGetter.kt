/*
 * Supplies the host activity's view model pieces for the fragment. requireActivity throws when the
 * fragment is not attached, so invoke must only run while it is attached.
 */
package app.ui

import kotlin.jvm.internal.Lambda

internal class ServiceGetter(val owner: InputDialogFragment, val kind: Int) : Lambda<Any>(0), () -> Any {

    // kind picks the host activity's view model store, creation extras or factory.
    override fun invoke(): Any = when (kind) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        else -> owner.requireActivity().defaultViewModelProviderFactory
    }
}
