/*
 * Contract for objects that expose a string key through getKey.
 */
package app.ui2;

public interface KeyProvider {
    String getKey();
}
