/*
 * The outcome of an update check: its severity, dialog text, optional URL and latest version.
 */
package com.renravia.hdmovo

data class AppUpdateResult(
    val status: Status,
    val title: String,
    val message: String,
    val updateUrl: String?,
    val latestVersion: String
) {
    enum class Status { NONE, OPTIONAL, BLOCKING }
}
