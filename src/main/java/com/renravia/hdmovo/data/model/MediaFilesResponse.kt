package com.renravia.hdmovo.data.model

data class MediaFilesResponse(
    val downloads: List<VideoSource>,
    val captions: List<Caption>,
    val title: String?,
    val poster: String?,
    val audioTracks: List<StreamAudioTrack> = emptyList()
) {
    val bestQuality: VideoSource? get() = preferredPlaybackSource()

    /** Sources that can be downloaded for offline use, sorted like [sortedDownloads]. */
    val offlineDownloadSources: List<VideoSource>
        get() = downloads.filter { it.isOfflineDownloadable() }
            .sortedWith(
                compareBy<VideoSource> { VideoSource.providerRank(it.provider) }
                    .thenByDescending { it.pickerHeight() }
                    .thenByDescending { it.size }
            )

    val sortedDownloads: List<VideoSource>
        get() = downloads.sortedWith(
            compareBy<VideoSource> { VideoSource.providerRank(it.provider) }
                .thenByDescending { it.pickerHeight() }
                .thenByDescending { it.size }
        )

    fun hasProvider(provider: String): Boolean =
        downloads.any { it.provider.equals(provider, ignoreCase = true) }

    fun preferredPlaybackSource(
        preferredProvider: String? = null,
        preferredResolution: String? = null,
        maxQuality: Int? = null
    ): VideoSource? {
        // Digits only, so "1080p" gives 1080; blank or "auto" gives null and adds no cap.
        val requested = preferredResolution?.trim()
            ?.takeIf { it.isNotBlank() && !it.equals("auto", ignoreCase = true) }
            ?.filter { it.isDigit() }
            ?.toIntOrNull()

        // Hard cap: applies when explicitly capped via parameter, OR when a specific resolution
        // is requested (don't silently deliver a higher resolution than the user chose).
        val cap = listOfNotNull(maxQuality, requested).minOrNull()

        // Unknown heights are kept, and if the cap removes every source, all downloads are used
        // instead.
        val capped = downloads.filter { src ->
            val h = src.qualityHeight()
            // "auto" has no numeric height — always keep it
            src.resolution.equals("auto", ignoreCase = true) ||
            cap == null || h == null || h <= cap
        }.ifEmpty { downloads }

        if (capped.isEmpty()) return null

        // A provider with no matching source falls back to the whole capped pool.
        val byProvider = preferredProvider?.trim()?.takeIf { it.isNotBlank() }?.let { p ->
            capped.filter { it.provider.equals(p, ignoreCase = true) }
        }.orEmpty()
        val pool = byProvider.ifEmpty { capped }

        preferredResolution?.trim()?.takeIf { it.isNotBlank() }?.let { req ->
            if (req.equals("auto", ignoreCase = true)) {
                pool.firstOrNull { it.resolution.equals("auto", ignoreCase = true) }?.let { return it }
            } else if (req.any(Char::isDigit)) {
                val digits = req.filter(Char::isDigit)
                // Matches either the exact label or the same height, so "720p" picks a source
                // whose height is 720.
                pool.firstOrNull { it.resolution.equals(req, ignoreCase = true) || it.qualityHeight()?.toString() == digits }
                    ?.let { return it }
            }
        }

        // Ties go to the earliest source in download order.
        return pool.maxByOrNull { src -> scorePlaybackSource(src, cap) }
            ?: pool.last()
    }

    private fun scorePlaybackSource(source: VideoSource, cap: Int?): Int {
        var score = when (source.provider.lowercase()) {
            "vixsrc" -> 1000
            "moviebox" -> 900
            "dulo" -> 150
            "shegu" -> 200
            else -> 100
        }

        val isHls = source.isHlsSource()
        val isMovieboxProvider = source.provider.equals("moviebox", ignoreCase = true)

        if (isMovieboxProvider) {
            // MovieBox progressive sources are strongly preferred over its HLS rows,
            // which sit below other providers' HLS sources.
            score += if (isHls) 40 else 280
        } else if (isHls) {
            score += 300
        }

        // Unknown height counts as 720, so it gets the sweet-spot bonus.
        val h = source.qualityHeight() ?: 720

        // Hard cap: penalise anything that exceeds the user's selected max so it never
        // wins the sort. We don't discard them, just push them near the bottom.
        if (cap != null && h > cap) {
            // The best possible gain is 1000 + 300 + 140 + 60 = 1500, so an over-cap source wins
            // only when every source in the pool exceeds the cap.
            score -= 5000
        }

        score += when {
            h in 720..1080 -> 140  // sweet spot: 720p, 1080p
            h in 1..719    -> 80   // 480p, 360p, 240p
            h > 1080       -> if (source.provider.equals("moviebox", ignoreCase = true)) -40 else 40
            else           -> 0   // non-positive height
        }

        // Height equal to the cap gets a bonus on top
        if (cap != null && h == cap) score += 60

        return score
    }
}
