/* Hand-on: the project's collector form taking (first slot, kind, second slot), app.state's
 * CoroutineLambda, under the name PlaceNavigation builds it by (kind 6). */
package Y1

typealias r_2 = app.state.CoroutineLambda
