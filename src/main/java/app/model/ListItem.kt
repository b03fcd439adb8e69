/* The list-row interface (app.items.ListItem) under the name the model rows import. */
package app.model

typealias ListItem = app.items.ListItem
