/*
 * Parcel creator that rebuilds saved states, choosing by kind: kind 0 yields the shared empty
 * state, and any other kind builds a ParcelableStateImpl from the parcel. Both createFromParcel
 * overloads use the same switch, and the overload without a loader passes a null loader. newArray
 * returns an array of the type that matches the kind.
 */
package app.parcel;

import app.util.ParcelableStateImpl;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateCreator implements Parcelable.ClassLoaderCreator {

    public final int kind;

    public ParcelableStateCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects the parcel to hold a null super state, so any non-null value is
                // rejected with an exception instead of being dropped.
                Object readParcelable = source.readParcelable(loader);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return ParcelableState.EMPTY_STATE;
            default:
                // The loader is passed on so the parcel can be read back with that class loader.
                return new ParcelableStateImpl(source, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new ParcelableState[size];
            default:
                return new ParcelableStateImpl[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (this.kind) {
            case 0:
                Object readParcelable = source.readParcelable(null);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return ParcelableState.EMPTY_STATE;
            default:
                return new ParcelableStateImpl(source, null);
        }
    }

}
