/*
 * Four challenge kinds whose ordinals run from SMS at 0 to DIAL at 3.
 */
package app.booking2;

public enum ChallengeType {
    SMS,
    CONFIRM,
    CALL,
    DIAL;

    ChallengeType() {}
}
