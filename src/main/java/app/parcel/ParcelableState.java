/*
 * Base for saved view state that wraps a parent Parcelable super state and writes it first when
 * parcelled. The shared EMPTY_STATE stands for no super state: the Parcelable constructor stores
 * it as null, and the parcel constructor turns a null read back into EMPTY_STATE.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableState implements Parcelable {

    public static final EmptyState EMPTY_STATE;
    public static final Parcelable.Creator<ParcelableState> CREATOR;

    public final Parcelable superState;


    static {
        EmptyState emptyState = new EmptyState();
        EMPTY_STATE = emptyState;
        CREATOR = new ParcelableStateCreator(0);
    }

    public final Parcelable getSuperState() {
        return this.superState;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel into, int flags) {
        into.writeParcelable(this.superState, flags);
    }

    public ParcelableState(Parcelable superState) {
        if (superState == null) {
            // A caller with no parent state must pass EMPTY_STATE; null is rejected.
            throw new IllegalArgumentException("superState must not be null");
        }
        // Storing null for EMPTY_STATE makes writeToParcel write null, and a later read maps that
        // null back to EMPTY_STATE.
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public ParcelableState(Parcel source, ClassLoader loader) {
        Parcelable readParcelable = source.readParcelable(loader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    public ParcelableState() {
        superState = null;
    }

}
