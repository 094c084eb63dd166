package com.renravia.hdmovo

private suspend fun PlaybackVideoFragment.refreshSportyPlayback(): SportyTvPlayback? {
        // Resolves for the current movie; requireContext throws if the fragment is detached.
        return SportyTvClient.resolvePlayback(requireContext(), currentMovie)
    }
