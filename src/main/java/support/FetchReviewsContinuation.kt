/*
 * The owner ChatLoadTask writes the ticket composer's photos into, under its name: the support
 * screens' SupportViewModel and its state flow.
 */
package support

typealias FetchReviewsContinuation = SupportViewModel
