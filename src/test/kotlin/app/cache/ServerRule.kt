package app.cache

import org.junit.rules.ExternalResource
import stubs.server.Server

/** The stand-in server on a free loopback port for one test, with the app's server setting pointed at it. */
class ServerRule : ExternalResource() {
    lateinit var server: Server

    override fun before() {
        server = Server.start()
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl)
    }

    override fun after() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }
}
