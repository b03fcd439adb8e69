/*
 * Whom a chat message or a points restriction is about: a room or a place, named for display.
 */
package app.model2

interface ChatRecipient
