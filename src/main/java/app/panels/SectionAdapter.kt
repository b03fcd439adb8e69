/*
 * The list adapter of a sectioned place list panel (header and entry rows): any ListAdapter that
 * takes the rows as they are, such as the detail list's section kind.
 */
package app.panels

typealias SectionAdapter = androidx.recyclerview.widget.ListAdapter<Any, *>
