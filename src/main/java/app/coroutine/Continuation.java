/*
 * Callback contract that exposes the context it runs in and receives results through resumeWith.
 */
package app.coroutine;

public interface Continuation {
   CoroutineContext getContext();

   void resumeWith(Object result);
}
