/*
 * The review cache's key and entry (ReviewRepository): reviews are cached per room, signed-in
 * account (null when signed out) and language, and an entry is served for five minutes after it
 * was made. Written from ReviewRepository, their one user.
 */
package app.hotel.cache

import app.geo.Review

data class CacheKey(val room: Int, val account: Any?, val language: Any?)

class CacheEntry(val createdAt: Long, val reviews: List<Review>)
