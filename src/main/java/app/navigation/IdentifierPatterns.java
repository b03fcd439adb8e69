/*
 * Holds one shared Loader built from an identifier pattern.
 */
package app.navigation;

import kotlin.text.Regex;

public abstract class IdentifierPatterns {
   /**
    * The first character is a letter or digit, followed by up to 95 letters, digits, underscores
    * or hyphens, giving 1 to 96 characters in all.
    */
   public static final Regex identifierPattern = new Regex("[A-Za-z0-9][A-Za-z0-9_-]{0,95}");
}
