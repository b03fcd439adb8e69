/*
 * One row of the prolongation list: a Divider text or a selectable Option.
 */
package app.booking3

internal sealed interface ListItem
