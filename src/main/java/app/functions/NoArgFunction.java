/* Hand-on: kotlin.jvm.functions.Function0, under the name its callers use. */
package app.functions;

public interface NoArgFunction extends kotlin.jvm.functions.Function0<Object> {
}
