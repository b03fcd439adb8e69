/*
 * A change on the help and report screens (EventForwarder kind 0): the outcome of sending the
 * device number, as the report holder keeps it.
 */
package app.support

typealias HelpUpdate = support.SendNumberResult
