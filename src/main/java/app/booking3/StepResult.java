/*
 * Enumerates the outcomes a step can report, from none to schedule.
 */
package app.booking3;

public enum StepResult {
    NONE,
    DONE,
    RETRY,
    SIGN_IN,
    CHECK,
    SCHEDULE
}
