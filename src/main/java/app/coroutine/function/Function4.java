/* Hand-on: kotlin.jvm.functions.Function4, under the name its callers use. */
package app.coroutine.function;

public interface Function4 extends kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {
}
