/*
 * Enumerates the five states a download can be in.
 */
package com.renravia.hdmovo.data.model

enum class DownloadStatus {
    PENDING, RUNNING, PAUSED, SUCCESS, FAILED
}
