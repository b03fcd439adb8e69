/*
 * Hand-on: the character iterator kotlin.text gives for a string (CharSequence.iterator()), under
 * the name its caller uses.
 */
package app.text

class StringIterator(source: String) : Iterator<Char> by source.iterator()
