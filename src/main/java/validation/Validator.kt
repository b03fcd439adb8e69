/*
 * The payload check of ScheduleCache's validator role (switch 13): a validator holds a rule, and
 * checkPayloadSize reports a serialized payload that is too long or that the rule rejects. Only
 * the types its callers name are here; the first commit holds no validator or rule
 * implementation, so nothing is checked until one is supplied.
 */
package validation

import text.TextInput

interface Validator {
    val rule: Rule

    /** A rule gives Rejected for input it does not accept. */
    interface Rule {
        fun check(input: TextInput): Any?
    }
}

/** The validator ScheduleCache's validator role is built with. */
abstract class DefaultValidator : Validator

/** The options ScheduleCache's validator role is built with. */
class ValidatorOptions

/** The strategy and policy ScheduleCache's validator constructor names. */
object DefaultStrategy

object DefaultPolicy

/** A rule's answer for input it does not accept. */
open class Rejected
