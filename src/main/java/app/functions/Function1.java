/* Hand-on: kotlin.jvm.functions.Function1, under the name its callers use. */
package app.functions;

public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
