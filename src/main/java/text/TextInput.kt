/* The text a validator rule checks (ScheduleCache.checkPayloadSize wraps the serialized payload in it). */
package text

class TextInput(val text: CharSequence)
