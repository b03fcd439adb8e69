/*
 * Hand-on: org.jsoup.parser.Parser over an HtmlTreeBuilder, under the name its callers use. It is
 * a Java subclass rather than a Kotlin typealias because jsoup's TreeBuilder is not public, and
 * Kotlin's call of Parser(TreeBuilder) casts to it, which fails at run time.
 */
package I2;

import org.jsoup.parser.HtmlTreeBuilder;
import org.jsoup.parser.Parser;

public class B_2 extends Parser {
    public B_2(HtmlTreeBuilder builder) {
        super(builder);
    }
}
