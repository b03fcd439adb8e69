/*
 * The Robolectric runner for tests that go through the app's sign-in and token code, and for the
 * start command. The first commit keeps some of its own code in the package kotlin.jvm.internal
 * (SupportUtilsKt and the short names that reach it, such as l_2.s, which decodes the token
 * replies). Robolectric leaves every "kotlin." class to the parent class loader, so those classes
 * would be loaded outside the sandbox and their calls with the app's types fail with a
 * LinkageError (loader constraint violation). This runner lets the sandbox load the kotlin.
 * packages too, so the app's classes and the Kotlin library come from one loader.
 */
package place.psycho.prototype

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration {
        val builder = InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        builder.packagesToNotAcquire.remove("kotlin.")
        // Robolectric reuses a sandbox for an equal configuration, and packagesToNotAcquire is not
        // part of equals: naming this runner among the classes not to acquire (as Robolectric does
        // for its own runner) keeps this configuration, and its sandbox, apart.
        builder.doNotAcquireClass(AppTestRunner::class.java.name)
        return builder.build()
    }
}
