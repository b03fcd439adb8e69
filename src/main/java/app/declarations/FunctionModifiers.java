/*
 * Flags that a function declaration reports, on top of the callable declaration and function
 * marker contracts.
 */
package app.declarations;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface FunctionModifiers extends KCallable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
