/* The pager a ZoomTouchListener drags and settles: SlideshowView under the name ZoomTouchListener imports. */
package app.ui2

typealias ZoomOverlayAnimator = SlideshowView
