package com.renravia.hdmovo

/**
 * Startup resolves exactly as refresh does; both delegate to resolveFawaPlayback.
 */
private fun PlaybackVideoFragment.startupFawaPlayback(): FawaResult = resolveFawaPlayback()
