/*
 * Wraps the view model's state in a channel flow operation and collects it with a screen event
 * handler.
 */
package app.booking5

import app.state.FlowBuilders
import Y1.p_2 as ChannelFlowOp

internal suspend fun BookingHostFragment.startSync() {
    val flow = FlowBuilders.flowOf(ChannelFlowOp(this.getViewModel().state, 17))
    val collector = ScreenEventHandler(this, 18)
    flow.collect(collector)
}
