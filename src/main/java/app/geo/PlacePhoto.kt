/* A photo of a place's way in or visit details: the same thumb/small/full Photo. */
package app.geo

typealias PlacePhoto = Photo
