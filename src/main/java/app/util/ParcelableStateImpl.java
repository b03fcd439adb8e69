/* A saved state read back from a parcel (ParcelableStateCreator's kinds other than 0): its super state, as ParcelableState reads it; written from its callers. */
package app.util;

import android.os.Parcel;

import app.parcel.ParcelableState;

public final class ParcelableStateImpl extends ParcelableState {
    public ParcelableStateImpl(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
