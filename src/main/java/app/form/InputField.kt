/* A form's input field, as the accessibility delegate names it: the profile/document FormField. */
package app.form

typealias InputField = app.model2.FormField
