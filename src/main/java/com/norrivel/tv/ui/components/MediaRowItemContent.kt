/*
 * Renders the card for one row index. It reads the item from items, builds its poster URL, and
 * sends clicks to onSelect with a media type worked out from fallbackType. The row's focus
 * requester goes only to cards whose id matches the first entry of allItems.
 */
package com.norrivel.tv.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbImage

internal class MediaRowItemContent(
    private val items: List<MediaItem>,
    private val firstItemFocusRequester: FocusRequester?,
    private val onSelect: (MediaItem, MediaType) -> Unit,
    private val fallbackType: MediaType,
    private val allItems: List<MediaItem>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        FocusableCard(
            imageUrl = TmdbImage.url(item.posterPath),
            title = item.displayTitle,
            subtitle = item.year,
            // Only the first item of the row receives the focus requester.
            focusRequester = firstItemFocusRequester?.takeIf { allItems.firstOrNull()?.id == item.id },
            onClick = { onSelect(item, item.mediaType(fallbackType)) }
        )
    }
}
