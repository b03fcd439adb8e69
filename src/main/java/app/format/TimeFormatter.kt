/* The schedule's date formatter, TimeFormatter(15, locale): the tag-15 role of app.messaging.TaggedHolder, under the name ScheduleTabController uses. */
package app.format

typealias TimeFormatter = app.messaging.TaggedHolder
