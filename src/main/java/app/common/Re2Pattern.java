/*
 * Wraps a compiled RE2J pattern as a Screen: compile reports bad input as PatternException, and
 * matcher returns Re2Matcher objects whose searches report exhaustion the same way.
 */
package app.common;

import com.google.re2j.Pattern;

public final class Re2Pattern extends Screen {
    public final Pattern pattern;

    public static final java.util.regex.Pattern EMPTY_PATTERN = java.util.regex.Pattern.compile("");

    public Re2Pattern(Pattern pattern) {
        // The superclass gets an empty java.util.regex pattern; matching here always goes through
        // the RE2J pattern instead.
        super(EMPTY_PATTERN);
        this.pattern = pattern;
    }

    public static Re2Pattern compile(String patternStr) {
        try {
            return new Re2Pattern(Pattern.compile(patternStr));
        } catch (RuntimeException e) {
            throw new PatternException("Pattern syntax error: " + e.getMessage());
        } catch (OutOfMemoryError | StackOverflowError e) {
            throw new PatternException("Pattern complexity error");
        }
    }

    @Override
    public MatchFinder matcher(String str) {
        return new Re2Matcher(pattern.matcher(str));
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
