/*
 * The active-visit record (the time it was written and the visits) under the name
 * ActiveVisitSnapshotSerializer uses: it is RoomsSnapshot, whose serial name is the same.
 */
package app.persistence

typealias ActiveVisitSnapshot = RoomsSnapshot
