/*
 * A property declaration that also implements Function2 and adds no members of its own.
 */
package app.declarations;

import app.functions.Function2;
import kotlin.reflect.KProperty;

public interface LookupView extends KProperty, Function2 {
}
