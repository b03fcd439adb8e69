/*
 * Hand-on: a ConcatAdapter's nested adapter wrapper (package-private in recyclerview), which
 * ShowcaseState's view-type lookup role only keeps; reachable only as an Object.
 */
package U

typealias Q_2 = Any
