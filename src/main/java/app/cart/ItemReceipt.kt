/*
 * The receipt of one cart line as a cart review prices it: the same receipt arithmetic as the whole
 * cart's, under the name CartReview keys it by line id with.
 */
package app.cart

typealias ItemReceipt = app.billing2.Receipt
