/* Hand-on: the map-flow form (Y1.p_2: the upstream's values, each mapped by the projection of
 * SwitchingSuspendFunction that the kind picks), under the name StateCombiner builds it by. */
package app.state

typealias ProjectedFlow = Y1.p_2
