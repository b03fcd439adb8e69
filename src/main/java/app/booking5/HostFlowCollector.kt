/*
 * The screen event handler under the name the fragment's state collectors (StateCollectJob) use.
 */
package app.booking5

typealias HostFlowCollector = ScreenEventHandler
