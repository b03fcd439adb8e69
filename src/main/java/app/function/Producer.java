/* Hand-on: kotlin.jvm.functions.Function0, under the name its callers use. */
package app.function;

public interface Producer<R> extends kotlin.jvm.functions.Function0<R> {
}
