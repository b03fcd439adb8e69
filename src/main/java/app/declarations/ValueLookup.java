/*
 * A property declaration that also implements Function1 and looks up a value by key.
 */
package app.declarations;

import app.functions.Function1;
import kotlin.reflect.KProperty;

public interface ValueLookup extends KProperty, Function1 {
    Object get(Object key);
}
