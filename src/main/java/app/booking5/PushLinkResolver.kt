/*
 * The link a push message carries, read back from the intent the message's notification opened:
 * the message's data travel as that intent's extras (MessagingHelper copies them), its address
 * under "url", as RemotePushEvent names it. Only an https address that the link parser accepts
 * counts; anything else gives null.
 */
package app.booking5

import android.content.Intent
import android.net.Uri

object PushLinkResolver {
    fun resolve(intent: Intent): Uri? {
        val link = intent.getStringExtra("url") ?: return null
        return app.navigation.DeepLinkParser.parseHttpsUri(link)?.let { Uri.parse(it.toString()) }
    }
}
