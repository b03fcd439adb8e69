/*
 * Unchecked exception raised for pattern syntax and complexity failures.
 */
package app.common;

import java.util.ArrayList;

public final class PatternException extends IllegalArgumentException {

    public static final String FILTERED_CLASS_NAME = BookingUtils.class.getName();

    public PatternException(String message) {
        super(message);
    }

    // Leaves the frames of BookingUtils out of the stack trace.
    @Override
    public synchronized Throwable fillInStackTrace() {
        // The trace must be filled before getStackTrace can return frames to filter; the match is
        // on the exact class name, so frames of nested classes of BookingUtils are kept.
        super.fillInStackTrace();
        StackTraceElement[] oldStackTrace = getStackTrace();
        ArrayList<StackTraceElement> newStackTrace = new ArrayList<>();
        for (StackTraceElement element : oldStackTrace) {
            if (!element.getClassName().equals(FILTERED_CLASS_NAME)) {
                newStackTrace.add(element);
            }
        }
        // If every frame matched, the trace becomes empty rather than null.
        setStackTrace(newStackTrace.toArray(new StackTraceElement[0]));
        return this;
    }
}
