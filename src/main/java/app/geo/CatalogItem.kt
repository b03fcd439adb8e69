/*
 * An entry of a catalogue list; Text (one plain string) is one kind.
 */
package app.geo

interface CatalogItem
