/*
 * Draws one preset home shelf as a PresetRow and passes the open and see-all callbacks through.
 */
package com.norrivel.tv.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norrivel.tv.data.HOME_SHELVES
import com.norrivel.tv.data.MediaType

/** Home shelf row item, picked from HOME_SHELVES by index. */
internal class PresetItemContent(
    private val onOpen: (MediaType, Int) -> Unit,
    private val onSeeAll: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        row: Int
    ) {
        // row must be a valid index into HOME_SHELVES, otherwise the list access throws.
        PresetRow(HOME_SHELVES[row], onOpen, onSeeAll)
    }

}
