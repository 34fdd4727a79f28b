/*
 * Renders the hero slot at the top of the home list from the trending load state. While loading it
 * shows a blank box of heroHeight, on failure it shows an error view, and once loaded it shows the
 * Hero banner. The Hero gets three callbacks: one scrolls listState back to item 0 through scope,
 * one starts PlayerActivity at the season and episode stored in store, and one hands the type and
 * id to onOpen. atTop is read during composition, so a change to it recomposes the hero.
 */
package com.norrivel.tv.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.player.PlayerActivity
import com.norrivel.tv.ui.components.LoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Hero item of the home list, shown according to the trending load state. */
internal class HeroItemContent(
    private val trending: LoadState<List<MediaItem>>,
    private val hero: MediaItem?,
    private val heroHeight: Dp,
    private val navFocus: FocusRequester?,
    private val contentFocus: FocusRequester,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val store: WatchStore,
    private val context: Context,
    private val onOpen: (MediaType, Int) -> Unit,
    private val atTop: State<Boolean>
) {
    /**
     * The LazyItemScope argument is unused. Everything comes from the constructor fields.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {

        when (trending) {
            // Holds the slot at heroHeight while loading, the same height passed to HeroError and
            // Hero.
            LoadState.Loading -> Box(Modifier.fillMaxWidth().height(heroHeight))
            is LoadState.Failed -> HeroError(heroHeight)
            is LoadState.Success -> {
                val item = hero
                // If the load succeeds but hero is null, nothing is emitted for this slot.
                if (item != null) {
                    val type = item.mediaType(MediaType.MOVIE)
                    Hero(
                        item,
                        heroHeight,
                        atTop.value,
                        navFocus,
                        contentFocus,
                        {
                            // Short pause before scrolling the list back to the top
                            scope.launch {
                                delay(60L)
                                listState.animateScrollToItem(0)
                            }
                        },
                        {
                            // The stored season and episode are looked up when the callback fires,
                            // not during composition, so playback resumes from the latest saved
                            // position.
                            val (season, episode) = store.lastWatched(type, item.id)
                            PlayerActivity.start(context, type, item.id, season, episode)
                        },
                        { onOpen(type, item.id) }
                    )
                }
            }
        }
    }

}
