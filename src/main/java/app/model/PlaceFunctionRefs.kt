/*
 * A bound reference to a suspending one-argument method, in the form the view-model factory
 * (booking5 ProviderFactory) builds it: only the receiver and the id choose the call; the owner,
 * name, descriptor and flags just describe it. Id 1 is PrototypeApp.supportChatWebURL(Boolean)
 * (the support chat's address), id 2 BookingViewModel.openWalletInvoice(String) (the wallet's
 * top-up invoice).
 */
package app.model

import app.booking5.BookingViewModel
import place.psycho.prototype.PrototypeApp

class PlaceFunctionRef(
    private val id: Int,
    private val receiver: Any,
) : suspend (Any?) -> Any? {

    @Suppress("UNUSED_PARAMETER")
    constructor(arity: Int, receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int, id: Int) :
        this(id, receiver)

    override suspend fun invoke(arg: Any?): Any? = when (id) {
        1 -> (receiver as PrototypeApp).supportChatWebURL(arg as Boolean)
        else -> (receiver as BookingViewModel).openWalletInvoice(arg as String)
    }
}
