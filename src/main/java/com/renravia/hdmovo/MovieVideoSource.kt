/*
 * Describes one playable video stream (its URL, resolution label, size, HLS flag, optional request
 * headers and provider name) and turns it into labels for display. qualityHeight parses the
 * free-form resolution text into a pixel height. qualityOnlyLabel and qualityLabel build on that
 * height. The companion maps provider names, ignoring case, to short display codes and to a sort
 * rank.
 */
package com.renravia.hdmovo

import java.io.Serializable

data class MovieVideoSource(
    val url: String,
    val resolution: String,
    val size: Long = 0L,
    val isM3u8: Boolean = false,
    val headers: HashMap<String, String>? = null,
    val provider: String = ""
) : Serializable {

    fun providerDisplayName(): String? = displayCode(provider)

    /**
     * Vertical resolution parsed from the [resolution] label, or null if it is "auto" or cannot be parsed.
     */
    fun qualityHeight(): Int? {
        // "auto" is checked before any parsing, so it never reaches the digit search below.
        if (resolution.equals("auto", ignoreCase = true)) return null
        val lower = resolution.lowercase()
        when {
            // Text labels are matched on the lowercased string, so "4K", "4k" and "UHD" all give
            // 2160.
            lower.contains("4k") || lower.contains("uhd") -> return 2160
            resolution.toIntOrNull() != null -> return resolution.toInt()
            else -> {
                // The first run of 3–4 digits wins. For example, "1080p HD" gives 1080, while "HD"
                // has no digits and falls through to null.
                val number = Regex("""(\d{3,4})""").find(resolution)?.groupValues?.getOrNull(1)
                if (number != null) return number.toIntOrNull()
            }
        }
        return null
    }

    /** Quality only, e.g. "1080p" / "4K" / "Auto". */
    fun qualityOnlyLabel(): String {
        if (resolution.equals("auto", ignoreCase = true)) return "Auto"
        val height = qualityHeight()
        return when {
            // Any height of 2160 or more is shown as "4K". 720 becomes "720p", and an unparsable
            // label is shown as it stands.
            height != null && height >= 2160 -> "4K"
            height != null -> "${height}p"
            else -> resolution
        }
    }

    fun qualityLabel(): String {
        val prov = providerDisplayName()
        // For example, resolution "1080" from provider "vixsrc" gives "1080p · VX". An unknown
        // provider gives just "1080p".
        return if (prov != null) "${qualityOnlyLabel()} · $prov" else qualityOnlyLabel()
    }

    companion object {
        const val PROVIDER_VIXSRC = "vixsrc"

        const val PROVIDER_MOVIEBOX = "moviebox"

        const val PROVIDER_DULO = "dulo"

        const val PROVIDER_SHEGU = "shegu"

        /** Short label for provider display, or null for an unknown provider. */
        fun displayCode(name: String): String? = when (name.lowercase()) {
            PROVIDER_VIXSRC -> "VX"
            PROVIDER_MOVIEBOX -> "MB"
            PROVIDER_DULO -> "DL"
            PROVIDER_SHEGU -> "CJ"
            else -> null
        }

        /** Rank of a provider; lower ranks come first. */
        fun providerRank(name: String): Int = when (name.lowercase()) {
            // Unmatched names get 9, so they sort after every matched provider.
            PROVIDER_VIXSRC -> 0
            PROVIDER_MOVIEBOX -> 1
            PROVIDER_SHEGU -> 2
            else -> 9
        }
    }
}
