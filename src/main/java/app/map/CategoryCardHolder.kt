/*
 * A category tile's view holder under the name ImageAttachListener uses: it is the home strip's
 * ListViewHolder.TileHolder (the card shown, its root, and the photo load in flight).
 */
package app.map

typealias CategoryCardHolder = common.ListViewHolder.TileHolder
