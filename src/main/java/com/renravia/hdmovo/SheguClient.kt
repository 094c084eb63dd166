package com.renravia.hdmovo

/**
 * Client of the Shegu stream and caption API. Its hosts come from /app-config
 * (AuthContentManager.applySheguRemoteConfig); until then none is known.
 */
object SheguClient {
    @Volatile var apiBase: String? = null
        private set
    @Volatile var siteOrigin: String? = null
        private set
    @Volatile var subtitlesBase: String? = null
        private set

    /** A null value keeps the one already set. */
    fun applyRemoteConfig(apiBase: String?, siteOrigin: String?, subtitlesBase: String?) {
        apiBase?.let { this.apiBase = it.trimEnd('/') }
        siteOrigin?.let { this.siteOrigin = it.trimEnd('/') }
        subtitlesBase?.let { this.subtitlesBase = it.trimEnd('/') }
    }
}
