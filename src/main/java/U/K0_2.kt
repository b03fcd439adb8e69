/*
 * Hand-on: a ConcatAdapter's isolated view-type storage (package-private in recyclerview), which
 * ShowcaseState's view-type lookup role only keeps as its owner; reachable only as an Object.
 */
package U

typealias K0_2 = Any
