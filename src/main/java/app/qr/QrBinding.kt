/*
 * The key QR panel's views: the QR image, the key code under it and a caption.
 */
package app.qr

import android.view.View

class QrBinding(val root: View, val image: View, val code: View, val caption: View)
