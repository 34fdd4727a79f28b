/*
 * Writes a fixed season number into shared state when called, usable as a no-argument callback.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.runtime.MutableIntState

internal class SeasonSelectAction(private val number: Int, private val selectedSeason: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedSeason.intValue = number
    }
}
