/*
 * When invoked, passes the captured episode's episodeNumber to onEpisode as a click action.
 */
package com.norrivel.tv.player

import com.norrivel.tv.data.Episode

internal class EpisodeSelectAction(private val onEpisode: (Int) -> Unit, private val ep: Episode) : () -> Unit {
    override fun invoke() = onEpisode(ep.episodeNumber)
}
