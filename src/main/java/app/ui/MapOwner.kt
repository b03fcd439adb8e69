/*
 * A form that keeps the error text of each of its fields; NodeInfoDelegate kind 1 reads a field's
 * entry into that field's accessibility error (no entry clears it).
 */
package app.ui

import app.form.InputField

interface MapOwner {
    val errors: Map<InputField, CharSequence>
}
