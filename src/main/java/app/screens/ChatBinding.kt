/*
 * The chat screen's views as PageBinder kind 7 names them: the first commit's ListLayoutBinding,
 * which ChatPanel is built on (its getters under kind 7's names).
 */
package app.screens

typealias ChatBinding = app.ui.binding.ListLayoutBinding
