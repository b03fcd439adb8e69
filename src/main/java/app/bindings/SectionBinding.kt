/*
 * A block of views addressed by name: the side menu's container (root, photosScroll) and the
 * order screen's option row (toggle, count with minus/plus, note, photo buttons and photos row).
 */
package app.bindings

import android.view.View

class SectionBinding(
    val root: View,
    val cameraButton: View? = null,
    val fileButton: View? = null,
    val countText: View? = null,
    val details: View? = null,
    val photosRow: View? = null,
    val galleryButton: View? = null,
    val noteInput: View? = null,
    val noteRow: View? = null,
    val minusButton: View? = null,
    val photosScroll: View? = null,
    val plusButton: View? = null,
    val toggle: View? = null,
)
