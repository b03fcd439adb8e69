/*
 * A priced duration in the options ProlongationOptions.buildOptions lists (Option), under the name
 * the duration sheet's click code checks it by.
 */
package app.booking4

typealias DurationOption = Option
