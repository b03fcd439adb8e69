/* The cached document copy with its generation and revision (Snapshot), under the name DocumentRepository uses. */
package app.dralevel

typealias DocumentSnapshot = Snapshot
