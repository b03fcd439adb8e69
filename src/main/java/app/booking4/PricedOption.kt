/*
 * An option of the booking form that may carry a price; BlockReason's constants (a Java enum, so
 * this is a plain interface) stand in for an option that is blocked.
 */
package app.booking4

interface PricedOption
