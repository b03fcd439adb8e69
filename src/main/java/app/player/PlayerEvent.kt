/*
 * What the story player is handed (EventForwarder's kind 2 passes it to the host's eventSink, the
 * StoryDialog): the open viewer's stories, index and media mode.
 */
package app.player

typealias PlayerEvent = app.flow.Viewing
