/*
 * The house rules' "more"/"less" toggle, under the name StateBinder calls it: the first commit's
 * ClickHandler2 kind 0 (flips the shared flag, keeps it with the host, redraws the rules and, when
 * folding, scrolls the heading back into view).
 */
package app.details

typealias RulesToggleListener = app.ui2.ClickHandler2
