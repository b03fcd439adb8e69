/*
 * The greeting step of the payment sheet: the agreement's HTML shown under a thank-you line, under
 * the name the renderer gives it.
 */
package app.payment.model

typealias GreetingItem = Agreement
