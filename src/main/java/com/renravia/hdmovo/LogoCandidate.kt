/*
 * One logo option: image path, optional language tag and vote score.
 */
package com.renravia.hdmovo

data class LogoCandidate(val path: String, val language: String?, val vote: Double)
