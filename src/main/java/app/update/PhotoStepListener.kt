/*
 * The photo row's two step buttons, under the name PhotoRowPresenter gives them: the first
 * commit's ClickHandler (kind 0 collapses the photos, kind 1 steps on to the next photo).
 */
package app.update

typealias PhotoStepListener = ClickHandler
