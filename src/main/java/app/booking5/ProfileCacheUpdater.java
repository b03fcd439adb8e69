/*
 * Suspending task that refreshes the stored next-booking widget snapshot with current room and
 * place names from a loaded catalogue. Under the NextBookingWidgetUpdater's lock it reads the
 * snapshot and rebuilds every item with names looked up by room id. It then writes the result back
 * tagged with the given user id and redraws the widgets. Nothing changes when no snapshot is
 * stored or it is a day or more old, and a failed write skips the widget update.
 */
package app.booking5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.catalog.CatalogState;
import app.catalog.Loaded;
import app.equipment.EquipmentId;
import app.geo.Catalog;
import app.geo.Place;
import app.geo.Room;
import app.persistence.OccupancySnapshot;
import app.persistence.WidgetItem;
import place.psycho.widget.NextBookingWidgetUpdater;

public final class ProfileCacheUpdater extends C1.j_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BookingViewModel this$0;
    public final CatalogState $profileSource;
    public final EquipmentId $userId;

    public ProfileCacheUpdater(BookingViewModel bookingViewModel, CatalogState catalogState, EquipmentId equipmentId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = bookingViewModel;
        this.$profileSource = catalogState;
        this.$userId = equipmentId;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object obj) {
        return new ProfileCacheUpdater(this.this$0, this.$profileSource, this.$userId, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProfileCacheUpdater) i((kotlin.coroutines.Continuation) obj2, obj)).l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        NextBookingWidgetUpdater receiver$0 = (NextBookingWidgetUpdater) this.this$0.app.getComponent().getBookingsLoaderLazy().getValue();
        // Requires $profileSource to be Loaded; any other CatalogState throws
        // ClassCastException here.
        Catalog catalog = ((Loaded) this.$profileSource).getCatalog();
        String actorId = this.$userId.code;
        // Holding the updater's monitor keeps this read, rewrite and widget update from
        // interleaving with other code that synchronizes on the same updater.
        synchronized (receiver$0) {
            OccupancySnapshot loaded = receiver$0.getRepository().getSnapshots().getValue();
            if (loaded != null) {
                // Example: a snapshot stamped at T is rewritten until T + 86,399,999 ms; from T +
                // 86,400,000 on it is left untouched.
                long now = System.currentTimeMillis();
                // the stored snapshot is only refreshed within a day of its creation
                if (now < loaded.timestamp + 86400000L) {
                    Iterable $this$map$iv = loaded.guests;
                    ArrayList destination$iv$iv = new ArrayList(x1.l_2.S0($this$map$iv, 10));
                    Iterator it = $this$map$iv.iterator();
                    while (it.hasNext()) {
                        WidgetItem item = (WidgetItem) it.next();
                        // Room and place names fall back to the item's stored ones when a lookup
                        // yields null; the id, room id, times and steps are copied unchanged.
                        Room room = catalog.getRoomById(item.getRoomId());
                        Place place = catalog.getPlaceById(room != null ? Integer.valueOf(room.getPlaceId()) : null);
                        destination$iv$iv.add(new WidgetItem(item.getId(), item.getRoomId(), room != null ? room.getName() : item.getRoom(), place != null ? place.getName() : item.getPlace(), item.getStart(), item.getEnd(), item.getSteps()));
                    }
                    // The original timestamp is kept, so a rewrite never extends the one-day
                    // window; only the owner id and names change.
                    OccupancySnapshot snapshot = new OccupancySnapshot(loaded.timestamp, actorId, destination$iv$iv);
                    try {
                        // write() may throw IOException without declaring it
                        if (false) {
                            throw (IOException) null;
                        }
                        receiver$0.getRepository().getStore().writeRecord(snapshot);
                    } catch (IOException e) {
                        // A failed write ends the task before updateWidgets, so the widgets are
                        // not redrawn from a snapshot that was not stored.
                        return w1.w_2.a;
                    }
                    receiver$0.updateWidgets(snapshot, now);
                }
            }
        }
        return w1.w_2.a;
    }
}
