/*
 * The code's own short name for the receiver that ActionFunctionAdapter ids 10 and 11 are bound to:
 * an object with one no-argument action, e, which those ids run (their result is Unit).
 */
package app.gesture

interface D_2 {
    fun e()
}
