/*
 * ApplyState value meaning an apply step is in progress. It has no fields, and the shared INSTANCE
 * is used as its canonical object.
 */
package app.booking7;

public final class ApplyingState implements ApplyState {
    public static final ApplyingState INSTANCE = new ApplyingState();

    @Override
	public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApplyingState)) {
            return false;
        }
        return true;
    }

    @Override
	public final int hashCode() {
        // This fixed constant is returned by every instance, matching equals, which treats all
        // ApplyingState objects as equal.
        return 1384506700;
    }

    @Override
	public final String toString() {
        return "Applying";
    }
}
