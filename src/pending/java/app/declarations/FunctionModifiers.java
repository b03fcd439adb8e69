/*
 * Flags that a function declaration reports, on top of the callable declaration and function
 * marker contracts.
 */
package app.declarations;

import app.lambdas.FunctionMarker;

public interface FunctionModifiers extends CallableDeclaration, FunctionMarker {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
