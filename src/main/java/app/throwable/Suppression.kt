/*
 * Looks up Throwable.addSuppressed by reflection once, when the companion is initialized, and
 * keeps it in a static field. Callers can then call it reflectively only where the runtime has it.
 * The match needs exactly one Throwable parameter.
 */
package app.throwable

import java.lang.reflect.Method

abstract class Suppression {
    companion object {
        // Throwable.addSuppressed(Throwable), or null where the runtime has no such method
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // firstOrNull keeps the first public method that matches, so the field stays null when
            // none does.
            addSuppressedMethod = methods.firstOrNull { method ->
                method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
            }
            // getSuppressed is searched for as well, but the result is not kept
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
