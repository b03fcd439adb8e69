/*
 * Gives a binder the context it reads strings, plurals and colours from.
 */
package app.format

import android.content.Context

class TextResources(val context: Context)
