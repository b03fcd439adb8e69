/*
 * The review cache's key and entry (ReviewRepository): reviews are cached per room, signed-in
 * account (null when signed out) and language (the first commit's SearchKey, under the name
 * ReviewRepository calls it by), and an entry is served for five minutes after it was made.
 * Written from ReviewRepository, their one user.
 */
package app.hotel.cache

import app.geo.Review

typealias CacheKey = SearchKey

class CacheEntry(val createdAt: Long, val reviews: List<Review>)
