/* Hand-on: kotlin.jvm.functions.Function0, under the name its callers use. */
package app.coroutine.function;

public interface Producer extends kotlin.jvm.functions.Function0<Object> {
}
