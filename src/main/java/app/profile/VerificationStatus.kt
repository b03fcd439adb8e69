/* The profile's verification status (app.model2.ProfileStatus) under the name the passport submit code uses. */
package app.profile

typealias VerificationStatus = app.model2.ProfileStatus
