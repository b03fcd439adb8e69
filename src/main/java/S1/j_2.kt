/*
 * Hand-on: kotlin.text MatcherMatchResult, under the name its callers use. The stdlib class is
 * private to kotlin.text, so this is a MatchResult that delegates to the one Regex.find gives for
 * the matcher's pattern at the matcher's current match start, which is the same match.
 */
package S1

import java.util.regex.Matcher

class j_2(matcher: Matcher, input: CharSequence) :
    MatchResult by matcher.pattern().toRegex().find(input, matcher.start())!!
