/*
 * Wraps a two-argument function that forwards fifteen captured values, plus both call arguments,
 * to playerScreenLambdaBody.
 */
package com.norrivel.tv.player

import androidx.compose.runtime.Composer

internal class PlayerScreenLambda(private val title: String, private val panelOpen: Boolean, private val season: Int, private val episode: Int, private val seasonNumbers: List<*>, private val episodes: List<*>, private val episodeCount: Int, private val onSeason: (Any?) -> Any?, private val onEpisode: (Any?) -> Any?, private val onOpen: () -> Any?, private val onClose: () -> Any?, private val onPrevious: () -> Any?, private val onNext: () -> Any?, private val openKeyCode: Int, private val closeKeyCode: Int) : Function2<Any?, Any?, Any?> {
    /**
     * composer must be a Composer and changed an Int; any other argument makes the cast throw
     * ClassCastException.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? = playerScreenLambdaBody(
        title, panelOpen, season, episode, seasonNumbers, episodes, episodeCount, onSeason, onEpisode,
        onOpen, onClose, onPrevious, onNext, openKeyCode, closeKeyCode,
        composer as Composer, changed as Int,
    )
}
