/*
 * The repeat rule a repeat-unit dialog edits (ClickAction 28 hands the current RepeatRule to
 * ChoiceClickListener kind 7), under the name that listener reads it by.
 */
package app.booking4

typealias RepeatChoice = RepeatRule
