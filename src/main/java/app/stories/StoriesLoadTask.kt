/* The story button's load (booking5.ClickHandler kind 0): the holder's manual story session, session.ClearStateJob. */
package app.stories

typealias StoriesLoadTask = session.ClearStateJob
