/* Hand-on: the bar of root tabs under the screens (RootTabBar, which BookingHostFragment builds),
 * under the name the tab bar's renderer (StateCombiner, ScreenRenderer) takes it by. */
package app.tabs

typealias TabBinding = place.psycho.prototype.frameworks.ui.app.RootTabBar
