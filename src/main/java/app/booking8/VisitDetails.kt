/*
 * The success screen's data (the paid booking, if it still matches, and the way in) under the name
 * the payment result code uses (ResultApplier): the same class as Visit, which VisitResolver
 * builds.
 */
package app.booking8

typealias VisitDetails = Visit
