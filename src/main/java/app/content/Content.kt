/*
 * The loaded content (a snapshot and whether it came from local fallback storage) under the
 * package StateCoroutine names it in.
 */
package app.content

typealias Content = content.Content
