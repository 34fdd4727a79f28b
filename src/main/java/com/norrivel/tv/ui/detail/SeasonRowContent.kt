/*
 * Shows a scrolling row of season chips. The chip whose number equals selectedSeason is drawn as
 * selected. Clicking a chip only passes its number to onSelect, so the caller holds the selection
 * and must pass the new value back in.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrivel.tv.ui.components.TvChip
import com.norrivel.tv.ui.components.screenPadding

@Composable
internal fun SeasonRow(
    seasonNumbers: List<Int>,
    selectedSeason: Int,
    onSelect: (Int) -> Unit,
) {
    // focusGroup groups the chips as one focus unit for D-pad movement across the row.
    LazyRow(
        modifier = Modifier.fillMaxWidth().focusGroup(),
        contentPadding = PaddingValues(horizontal = screenPadding, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each chip is keyed by its season number, so seasonNumbers must not repeat a number.
        items(seasonNumbers, key = { it }) { s ->
            TvChip(
                text = "Season $s",
                selected = s == selectedSeason,
                onClick = { onSelect(s) },
            )
        }
    }
}
