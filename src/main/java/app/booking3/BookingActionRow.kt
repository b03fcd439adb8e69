/*
 * One action row of a booking's plan (Plan.quick and Plan.more): the family the plan's rows belong
 * to.
 */
package app.booking3

interface BookingActionRow
