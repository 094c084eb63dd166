package com.renravia.hdmovo

private suspend fun PlaybackVideoFragment.startupSportyPlayback(): SportyTvPlayback? {
        // Resolves for the current movie; requireContext throws if the fragment is detached.
        return SportyTvClient.resolvePlayback(requireContext(), currentMovie)
    }
