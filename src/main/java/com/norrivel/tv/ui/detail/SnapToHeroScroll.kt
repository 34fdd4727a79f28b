/*
 * Scrolls the list back to item 0 with an animation after a 60 ms pause. Cancelling the calling
 * coroutine stops the scroll.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SnapToHeroScroll(private val listState: LazyListState) {
    suspend fun CoroutineScope.scrollToHero() {
        // Short pause before scrolling back to the hero item at the top.
        delay(60)
        listState.animateScrollToItem(0)
    }
}
