/*
 * Fetches live matches from three sources concurrently and merges them into one list, logging each
 * source's count.
 */
package com.renravia.hdmovo

import android.content.Context
import android.util.Log
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object LiveSportsClient {
    private const val TAG = "LiveSportsClient"
    suspend fun fetchMatches(context: Context): List<LiveMatchResponse> = coroutineScope {
        // All three fetches start before any await, so they run concurrently; if one throws,
        // coroutineScope cancels the rest and rethrows.
        val bbnaijaDeferred = async { TheMemeTvClient.INSTANCE.fetchBbnaijaMatches() }
        val sportyDeferred = async { SportyTvClient.fetchMatches(context) }
        val scoreswissDeferred = async { ScoreSwissClient.INSTANCE.fetchMatches() }
        val bbnaija = bbnaijaDeferred.await()
        val sporty = sportyDeferred.await()
        val scoreswiss = scoreswissDeferred.await()
        // The merged list keeps source order: bbnaija items first, then sporty, then scoreswiss.
        val live = bbnaija + sporty + scoreswiss
        Log.i(
            TAG,
            "device live total=${live.size} bbnaija=${bbnaija.size} sporty=${sporty.size} scoreswiss=${scoreswiss.size}",
        )
        live
    }
}
