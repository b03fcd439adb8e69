/*
 * Common search interface over the RE2J and java.util.regex matchers.
 */
package app.common;

public interface MatchFinder {
    boolean find();
}
