/*
 * Lists the sign-in choices: close, retry, sign in and check.
 */
package app.booking3;

public enum SignInAction {
    CLOSE, RETRY, SIGN_IN, CHECK;
}
