/*
 * The wallet top-up screen's preset amounts, in whole rubles, one button each (within the range
 * MessagingUtils.validateAmount accepts).
 */
package app.account

object TopUpPresets {
    val amounts: List<Int> = listOf(500, 1000, 2000, 5000)
}
