/* The preferences store a NamedHolder creates once per name: androidx DataStore of Preferences. */
package storage

typealias Storage = androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
