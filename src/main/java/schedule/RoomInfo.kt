/*
 * The two reservation gaps a loaded schedule carries beside its intervals (StoredSchedule keeps
 * them as parkingGap and roomGap), under the names ScheduleCache uses: roomName for the parking
 * gap and roomNr for the room gap. Written from ScheduleCache.
 */
package schedule

data class RoomInfo(val roomName: Int, val roomNr: Int)
