/*
 * Adapts a java.util.regex Matcher to MatchFinder; unlike Re2Matcher, errors from find propagate
 * unchanged.
 */
package app.common;

import java.util.regex.Matcher;

public final class JavaMatcher implements MatchFinder {
    public final Matcher matcher;

    public JavaMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public boolean find() {
        return matcher.find();
    }
}
