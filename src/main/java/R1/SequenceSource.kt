/*
 * Hand-on: the sequence of a view group's children (androidx.core.view ViewGroup.children), under
 * the name SupportUtilsKt uses; it is the project's app.sequence.SequenceSource in kind 5.
 */
package R1

typealias SequenceSource = app.sequence.SequenceSource<android.view.View>
