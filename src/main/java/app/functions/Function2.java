/* Hand-on: kotlin.jvm.functions.Function2, under the name its callers use. */
package app.functions;

public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
