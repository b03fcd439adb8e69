/*
 * The key a context entry is stored under; written from its callers (ElementKey, Element,
 * CoroutineContext), which use it only as a type.
 */
package app.coroutine;

public interface Key {
}
