/*
 * An action the UI hands on to a handler. ResponseMapper mode 18 is the handler that accepts one
 * and ignores it (returns Unit).
 */
package app.ui

interface UiAction
