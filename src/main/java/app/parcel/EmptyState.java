/* The shared saved state that stands for no super state (ParcelableState.EMPTY_STATE); written from its callers. */
package app.parcel;

public final class EmptyState extends ParcelableState {
}
