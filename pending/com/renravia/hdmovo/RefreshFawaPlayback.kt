package com.renravia.hdmovo

/**
 * Refresh resolves exactly as startup does; both delegate to resolveFawaPlayback.
 */
private fun PlaybackVideoFragment.refreshFawaPlayback(): FawaResult = resolveFawaPlayback()
