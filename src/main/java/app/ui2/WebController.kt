/*
 * A web page's controller as ClickDispatcher's default kind sees it: its state holds the provider
 * (a Producer) that a click runs.
 */
package app.ui2

import app.function.Producer

class WebController(@JvmField val state: State) {
    class State(@JvmField val provider: Producer<*>)
}
