package com.renravia.hdmovo

import kotlin.concurrent.thread

/** Readies the Shegu client at start: its hosts are read from /app-config off the main thread. */
object SheguSealer {
    fun warmUp() {
        thread(isDaemon = true, name = "shegu-warm-up") { AuthContentManager.applySheguRemoteConfig() }
    }
}
