/*
 * Hand-on: kotlin.ranges.IntRange, under the name its callers use. Kotlin callers compare and
 * iterate these ranges, so the name must be the real type.
 */
package P1

typealias f_2 = IntRange
