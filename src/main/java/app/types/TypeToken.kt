/*
 * The type a ModelFactory is asked for: the model's class.
 */
package app.types

class TypeToken(val type: Class<*>)
