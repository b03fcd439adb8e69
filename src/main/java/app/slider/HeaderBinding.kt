/*
 * The split slider's binding as ProgressSeekListener reads it: the split's points (a booking3.Plan2,
 * drawn again with each page) that the bar stands for, and the booking view model its moves pick the
 * split time on.
 */
package app.slider

class HeaderBinding(@JvmField var state: Any?, @JvmField val viewModel: Any?)
