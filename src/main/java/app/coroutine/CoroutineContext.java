/*
 * Keyed context contract: look up, add and remove by key, and fold an operation from an initial
 * value.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
   Element get(Key key);

   CoroutineContext plus(CoroutineContext context);

   CoroutineContext minusKey(Key key);

   Object fold(Object initial, Function2 operation);
}
