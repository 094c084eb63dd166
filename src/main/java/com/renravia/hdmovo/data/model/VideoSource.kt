/*
 * Describes one playable stream and derives its quality labels, sort keys and offline eligibility.
 * HLS detection through looksLikeHls feeds both isHlsSource and preferredOfflineUrl, and
 * isOfflineDownloadable only checks whether preferredOfflineUrl found a candidate. Resolution text
 * is parsed once by qualityHeight, which pickerHeight and the label methods build on. The
 * companion maps URL hosts to provider constants, short codes and ranks.
 */
package com.renravia.hdmovo.data.model

import java.net.URL
import java.net.URLDecoder

data class VideoSource(
    val url: String,
    val downloadUrl: String?,
    val resolution: String,
    val size: Long,
    val filename: String?,
    val isM3u8: Boolean,
    val headers: Map<String, String>?,
    val provider: String = PROVIDER_MOVIEBOX,
    val format: String? = null,
    val directUrl: String? = null
) {
    /**
     * Best direct stream URL for HTTP offline downloads (not the M3U8 manifest).
     */
    val preferredOfflineUrl: String?
        get() {
            // Candidate order sets priority, and listOfNotNull drops nulls: with downloadUrl null,
            // directUrl ending ".m3u8" and url ending ".mp4", the url is returned.
            for (c in listOfNotNull(downloadUrl, directUrl, url)) {
                if (c.isBlank()) continue
                if (!looksLikeHls(c)) return c
            }
            // Reached when every candidate is blank or HLS, which makes isOfflineDownloadable
            // false.
            return null
        }

    /** True when the source is HLS, by flag, format or any of its URLs. */
    fun isHlsSource(): Boolean =
        isM3u8 ||
            (format?.lowercase() ?: "").let { "m3u8" in it || "hls" in it } ||
            listOfNotNull(url, directUrl, downloadUrl).any { looksLikeHls(it) }

    fun isOfflineDownloadable(): Boolean = preferredOfflineUrl != null

    /**
     * Height for quality picker sorting — treat Auto as highest.
     */
    fun pickerHeight(): Int =
        if (resolution.equals("auto", ignoreCase = true)) {
            // This is above any three- or four-digit height that qualityHeight can return, so Auto
            // sorts above 2160.
            10_000
        } else {
            // A resolution that won't parse sorts as 0, below every real height.
            qualityHeight() ?: 0
        }

    fun qualityHeight(): Int? {
        if (resolution.equals("auto", ignoreCase = true)) return null
        resolution.toIntOrNull()?.let { return it }
        // Takes the first run of three or four digits, so "1080P HD" gives 1080 and "4K" gives
        // null.
        return Regex("(\\d{3,4})").find(resolution)?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    fun qualityLabel(): String {
        val code = displayCode(provider)
        // Resolution "720" with provider "dulo" gives "720p · DL"; an unknown provider gives just
        // "720p".
        return if (code != null) qualityOnlyLabel() + " \u00b7 " + code else qualityOnlyLabel()
    }

    /**
     * With no parsable height, the raw text gets "p" appended, so "SD" becomes "SDp".
     */
    fun qualityOnlyLabel(): String =
        if (resolution.equals("auto", ignoreCase = true)) {
            "Auto"
        } else {
            "${qualityHeight() ?: resolution}p"
        }

    companion object {
        const val PROVIDER_MOVIEBOX = "moviebox"
        const val PROVIDER_DULO = "dulo"
        const val PROVIDER_SHEGU = "shegu"
        const val PROVIDER_VIXSRC = "vixsrc"

        /** Short provider code appended to quality labels, or null for unknown providers. */
        fun displayCode(provider: String): String? =
            when (provider.lowercase()) {
                PROVIDER_MOVIEBOX -> "MB"
                PROVIDER_DULO -> "DL"
                PROVIDER_SHEGU -> "CJ"
                PROVIDER_VIXSRC -> "VX"
                else -> null
            }

        /** Maps a stream URL's host to its provider; unparseable URLs fall back to MovieBox. */
        fun providerForUrl(url: String): String {
            val host = try {
                URL(url).host.lowercase()
            } catch (_: Exception) {
                return PROVIDER_MOVIEBOX
            }
            return when {
                // The substring checks run first, so a host that matches both this list and
                // "vixsrc" maps to Shegu.
                host.contains("shegu") ||
                    host.contains("movieboxnoob") ||
                    host.contains("bright67") ||
                    host.contains("cinejoy") ||
                    host.contains("wing.st") ||
                    host.contains("solarpanelcleaning") -> PROVIDER_SHEGU
                host.contains("vixsrc") -> PROVIDER_VIXSRC
                // These domains match exactly or as subdomains, and any workers.dev host also
                // counts as Dulo.
                host == "dulo.cx" || host.endsWith(".dulo.cx") ||
                    host == "dulo.gd" || host.endsWith(".dulo.gd") ||
                    host == "dulo.site" || host.endsWith(".dulo.site") ||
                    host == "vdrk.site" || host.endsWith(".vdrk.site") ||
                    host.endsWith(".workers.dev") -> PROVIDER_DULO
                else -> PROVIDER_MOVIEBOX
            }
        }

        /** Whether the URL is HLS — used to enable/disable offline download. */
        fun looksLikeHls(url: String): Boolean {
            // Decoding first finds percent-encoded markers such as "%2Em3u8" in query parameters;
            // a malformed escape falls back to the raw string.
            val decoded = try {
                URLDecoder.decode(url, "UTF-8")
            } catch (_: Exception) {
                url
            }
            val u = decoded.lowercase()
            return u.contains(".m3u8") ||
                u.contains("mpegurl") ||
                u.contains("application/x-mpegurl") ||
                u.contains("application/vnd.apple.mpegurl")
        }

        /**
         * Unknown providers get 9, above all four known ranks.
         */
        fun providerRank(provider: String): Int =
            when (provider.lowercase()) {
                PROVIDER_VIXSRC -> 0
                PROVIDER_MOVIEBOX -> 1
                PROVIDER_SHEGU -> 2
                PROVIDER_DULO -> 3
                else -> 9
            }
    }
}
