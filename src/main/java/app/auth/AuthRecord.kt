/*
 * The access token under the revision it was read at goes by two names: StoryShownReporter's
 * AuthRecord (whose expiresAt it compares with a held session's) is TokenWithExpiry.
 */
package app.auth

typealias AuthRecord = TokenWithExpiry
