/*
 * One photo's thumb, small and full strings, plus optional caption, color, kinds, order, thumbhash
 * and video.
 */
package app.geo

data class Photo(val thumb: String, val small: String, val full: String, val caption: String? = null, val colorHex: String? = null, val kinds: Set<RoomType> = emptySet(), val listOrder: Int? = null, val isPortrait: Boolean = false, val thumbhash: String? = null, val video: String? = null)
