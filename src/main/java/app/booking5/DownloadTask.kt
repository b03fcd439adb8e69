/*
 * Loads one store's booking snapshot, passing the state's current server bookings value to the
 * container's lazily held loader.
 */
package app.booking5

suspend fun AppViewModel.downloadTask(
    storeId: Long,
    st: AppState,
) = container.get().bookingSnapshotLoader.value.invoke(storeId, st.activeBookings)
