/* A function the document screen hands each followed link to (WebScreenController.linkHandler). */
package web

internal typealias FunctionReference<T, R> = (T) -> R
