/*
 * Tests DeepLinkParser's extension functions: a payment return link yields its token only in its
 * exact form, and path segment lists yield a receipt or cart id only in the shapes the parser
 * accepts.
 */
package app.booking5

import android.net.Uri
import app.booking5.DeepLinkParser.parsePathId
import app.booking5.DeepLinkParser.parseReturnToken
import app.booking5.DeepLinkParser.toCartId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies a working android.net.Uri, so Uri.parse gives real results in a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkParserTest {
    private val token = "0f8fad5b-d9cb-469f-a165-70867728950e"

    @Test
    fun returnLinkYieldsItsTokenOnlyInItsExactForm() {
        assertEquals(token, Uri.parse("exampleapp://payment/return/$token").parseReturnToken())
        // Any query string after the token makes the link unacceptable.
        assertNull(Uri.parse("exampleapp://payment/return/$token?x=1").parseReturnToken())
        // The token must match case as well, so an upper-cased copy is refused.
        assertNull(Uri.parse("exampleapp://payment/return/${token.uppercase()}").parseReturnToken())
    }

    @Test
    fun paymentPathsAcceptReceiptAndCartIds() {
        assertEquals("R42", listOf("p", "R42").parsePathId())
        assertEquals("Cab_1", listOf("reservation", "payment", "Cab_1").parsePathId())
        // R42 is accepted under "p" but R042 is not.
        assertNull(listOf("p", "R042").parsePathId())
        // A receipt id under "reservation" without the "payment" segment gives nothing.
        assertNull(listOf("reservation", "R42").parsePathId())
        // toCartId puts "C" in front, and an empty string gives null rather than a bare "C".
        assertEquals("Cabc", "abc".toCartId())
        assertNull("".toCartId())
    }
}
