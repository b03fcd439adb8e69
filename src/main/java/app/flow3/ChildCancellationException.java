/*
 * A CancellationException whose stack trace stays empty, so creating and throwing it avoids
 * walking the stack.
 */
package app.flow3;

import java.util.concurrent.CancellationException;

public final class ChildCancellationException extends CancellationException {

    public ChildCancellationException(String str) {
        super(str);
    }

    @Override
    public final Throwable fillInStackTrace() {
        // An empty trace replaces capture; returning this keeps the usual fillInStackTrace
        // contract.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
