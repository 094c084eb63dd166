package com.renravia.hdmovo

import com.renravia.stubs.StubServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the stand-in server, started before the app's class runs. The server's classes
 * stay outside the sandbox, so every sandbox shares the one server and its state.
 */
class StubsRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StubServer.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.renravia.stubs.")
            .build()
}
