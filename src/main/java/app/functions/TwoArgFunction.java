/* Hand-on: kotlin.jvm.functions.Function2, under the name its callers use. */
package app.functions;

public interface TwoArgFunction extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
