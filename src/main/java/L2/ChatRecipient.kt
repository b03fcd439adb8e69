/* app.model2.ChatRecipient under the obfuscated package name its callers import. */
package L2

typealias ChatRecipient = app.model2.ChatRecipient
