/*
 * A property declaration that also implements Function2 and adds no members of its own.
 */
package app.declarations;

import app.functions.Function2;

public interface LookupView extends PropertyDeclaration, Function2 {
}
