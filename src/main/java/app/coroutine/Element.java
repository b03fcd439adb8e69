/*
 * A context entry that is itself a context and carries the key it is stored under; written from its
 * callers (AbstractElement, KeyedElement, CoroutineContext).
 */
package app.coroutine;

public interface Element extends CoroutineContext {
   Key getKey();
}
