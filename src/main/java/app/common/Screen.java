/*
 * A compiled pattern that finds matches with java.util.regex: matcher(str) wraps the JDK matcher
 * as a JavaMatcher. Re2Pattern extends it and matches through RE2J instead.
 */
package app.common;

import java.util.regex.Pattern;

public class Screen {
    public final Pattern jdkPattern;

    public Screen(Pattern jdkPattern) {
        this.jdkPattern = jdkPattern;
    }

    public MatchFinder matcher(String str) {
        return new JavaMatcher(jdkPattern.matcher(str));
    }

    @Override
    public String toString() {
        return jdkPattern.toString();
    }
}
