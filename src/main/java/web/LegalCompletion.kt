/*
 * The owner a document screen is shown for (WebScreenController.container); the first commit
 * calls no member of it.
 */
package web

internal interface LegalCompletion
