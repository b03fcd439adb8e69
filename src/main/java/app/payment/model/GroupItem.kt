/*
 * One payment method button of a group, under the name the renderer gives it.
 */
package app.payment.model

typealias GroupItem = Choice
