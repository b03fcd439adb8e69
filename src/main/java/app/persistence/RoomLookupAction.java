/*
 * Producer whose invoke does one of three things, chosen by mode, on a source whose type depends
 * on that mode. Mode 0 removes the room's entry from the ledger stored by a RoomProlongationStore,
 * mode 1 reads that entry into a SlotEvent, and any other mode launches a BookingHostFragment's
 * photo launcher with the room id. The source is cast without a check, so the caller must pair
 * mode and source to match.
 */
package app.persistence;

import app.booking4.AccessCode;
import app.booking5.BookingHostFragment;
import app.collections.EmptyMap;
import app.collections.MapFactory;
import app.function.Producer;
import kotlin.Unit;
import app.prolongation.ProlongationResult;
import app.prolongation.SlotEvent;

import java.util.Map;

public final class RoomLookupAction implements Producer {
    public final int mode;
    public final Object source;
    public final int roomId;

    public RoomLookupAction(int roomId, int mode, Object source) {
        this.mode = mode;
        this.source = source;
        this.roomId = roomId;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                BookingHours roomStore = (BookingHours) this.source;
                Ledger2 record = (Ledger2) roomStore.store.readRecord();
                // A missing ledger or a null records map counts as empty, so removing a room from
                // nothing changes nothing.
                Map records = null;
                if (record != null) {
                    records = record.records;
                }
                if (records == null) {
                    records = EmptyMap.INSTANCE;
                }
                int roomId = this.roomId;
                // The store is written only when the room is present; otherwise the ledger is left
                // untouched.
                if (records.containsKey(Integer.valueOf(roomId))) {
                    Map map = MapFactory.minus(records, Integer.valueOf(roomId));
                    // Removing the last entry clears the stored record instead of writing an empty
                    // ledger: for records {5}, removing 5 clears the record, while for {5, 8} it
                    // writes a ledger holding only 8.
                    if (map.isEmpty()) {
                        roomStore.store.clearRecord(true);
                    } else {
                        roomStore.store.writeRecord(new Ledger2(map));
                    }
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            case 1:
                Ledger2 record2 = (Ledger2) ((BookingHours) this.source).store.readRecord();
                Map records2 = null;
                if (record2 != null) {
                    records2 = record2.records;
                }
                SlotEvent slotEvent = null;
                // With no ledger, slotEvent stays null and null is returned.
                if (records2 != null) {
                    int roomId2 = this.roomId;
                    BookingRecord bookingRecord = (BookingRecord) records2.get(Integer.valueOf(roomId2));
                    // A room with no record also yields null.
                    if (bookingRecord == null) {
                        return null;
                    }
                    Number receiptId = bookingRecord.receiptID;
                    ProlongationResult prolongationResult = null;
                    // A ProlongationResult is attached only when both receiptId and reference are
                    // present; otherwise the event carries null.
                    if (receiptId != null) {
                        long receipt = receiptId.longValue();
                        String reference = bookingRecord.reference;
                        if (reference != null) {
                            prolongationResult = new ProlongationResult(receipt, new AccessCode(reference));
                        }
                    }
                    slotEvent = new SlotEvent(roomId2, bookingRecord.newEnd, bookingRecord.createdByAccount, prolongationResult);
                }
                return slotEvent;
            default:
                BookingHostFragment host = (BookingHostFragment) this.source;
                // The room id is passed boxed as the launcher's input.
                host.photoLauncher.launch(Integer.valueOf(this.roomId));
                return Unit.INSTANCE;
        }
    }
}
