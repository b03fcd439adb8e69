/*
 * Where a new user heard of the service, asked once on the sign-up form. The order is the order of
 * the picker's rows (after its hint row); OTHER goes with a free-text answer (sourceOther).
 */
package app.model2

import place.psycho.prototype.R

enum class ProfileSource(val labelRes: Int) {
    SEARCH(R.string.profile_source_search),
    FRIENDS(R.string.profile_source_friends),
    SOCIAL_NETWORKS(R.string.profile_source_social),
    MAPS(R.string.profile_source_maps),
    ADVERTISING(R.string.profile_source_ads),
    OTHER(R.string.profile_source_other),
}
