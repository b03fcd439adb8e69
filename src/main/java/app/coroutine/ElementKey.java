/*
 * Stateless key exposed as a shared INSTANCE; it declares no members.
 */
package app.coroutine;

public final class ElementKey implements Key {
   public static final ElementKey INSTANCE = new ElementKey();
}
