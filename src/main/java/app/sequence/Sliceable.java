/*
 * Sequences that can fold a drop or a head take into a cheaper view; takeHead yields the first
 * three elements in every implementation.
 */
package app.sequence;

import kotlin.sequences.Sequence;

public interface Sliceable extends Sequence {
    Sequence drop(int i);

    Sequence takeHead();
}
