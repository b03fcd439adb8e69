/* A pricing plan's daily rate: the DailyOffer that RateParser and AppUtils build for it. */
package app.geo

typealias DailyRate = DailyOffer
