/*
 * Adapts an RE2J Matcher to MatchFinder, turning memory or stack exhaustion during a search into
 * PatternException.
 */
package app.common;

import com.google.re2j.Matcher;

public final class Re2Matcher implements MatchFinder {
    public final Matcher matcher;

    public Re2Matcher(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public boolean find() {
        try {
            return matcher.find();
        } catch (OutOfMemoryError | StackOverflowError e) {
            throw new PatternException("Pattern complexity error");
        }
    }
}
