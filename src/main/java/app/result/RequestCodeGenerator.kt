/*
 * Produces random codes from 65536 up to Int.MAX_VALUE (65536 + 2147418111), so codes are never
 * below 65536.
 */
package app.result

import app.function.Producer
import random.RandomHolder

object RequestCodeGenerator : Producer<Int?> {
    override fun invoke(): Int? {
        return 65536 + RandomHolder.instance.current().nextInt(2147418112)
    }
}
