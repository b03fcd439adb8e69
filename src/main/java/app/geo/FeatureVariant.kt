/* A place's feature: the OfficeFeature flags VenueParser reads into Place.features. */
package app.geo

typealias FeatureVariant = OfficeFeature
