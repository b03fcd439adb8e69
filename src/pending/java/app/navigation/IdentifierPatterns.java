/*
 * Holds one shared Loader built from an identifier pattern.
 */
package app.navigation;

import app.loader.Loader;

public abstract class IdentifierPatterns {
   /**
    * The first character is a letter or digit, followed by up to 95 letters, digits, underscores
    * or hyphens, giving 1 to 96 characters in all.
    */
   public static final Loader identifierPattern = new Loader("[A-Za-z0-9][A-Za-z0-9_-]{0,95}");
}
