/*
 * The building blocks of the screens: cards, buttons, chips and images that show which one has
 * the TV's focus, the titled rows of cards, and the loading of data for a composable.
 */
package com.norrivel.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.ui.theme.SurfaceVariant
import com.norrivel.tv.ui.theme.accent
import com.norrivel.tv.ui.theme.muted
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Inset of the screens' content from the left and right edges. */
val screenPadding = 48.dp

private val cardShape = RoundedCornerShape(10.dp)

private fun Modifier.requester(focusRequester: FocusRequester?) =
    if (focusRequester != null) focusRequester(focusRequester) else this

/** An image from [model], over a plain surface colour while it loads or when there is none. */
@Composable
fun TvImage(model: String?, contentDescription: String?, modifier: Modifier = Modifier, alignment: Alignment = Alignment.Center) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier.background(SurfaceVariant),
        alignment = alignment,
        contentScale = ContentScale.Crop,
    )
}

/** An image with a title (and [subtitle]) below it; the focused card's image is framed white. */
@Composable
fun FocusableCard(
    imageUrl: String?,
    title: String,
    onClick: () -> Unit,
    subtitle: String? = null,
    focusRequester: FocusRequester? = null,
    width: Dp = 150.dp,
    aspectRatio: Float = 2f / 3f,
) {
    var focused by remember { mutableStateOf(false) }
    Column(
        Modifier.width(width).requester(focusRequester).onFocusChanged { focused = it.isFocused }.clickable(onClick = onClick),
    ) {
        TvImage(
            imageUrl,
            title,
            Modifier.fillMaxWidth().aspectRatio(aspectRatio).clip(cardShape)
                .border(3.dp, if (focused) Color.White else Color.Transparent, cardShape),
        )
        Text(title, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 8.dp))
        if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.labelMedium, color = muted, maxLines = 1)
    }
}

/** The card at the end of a row that opens all of its titles. */
@Composable
fun SeeAllCard(onClick: () -> Unit) {
    FocusableCard(imageUrl = null, title = "See all", onClick = onClick)
}

/** A rounded label that acts on click; white while it has focus. */
@Composable
private fun Pill(text: String, onClick: () -> Unit, fill: Color, focusRequester: FocusRequester?, onFocused: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Text(
        text,
        color = if (focused || fill == accent) Color.Black else Color.White,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.requester(focusRequester)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
            .clip(RoundedCornerShape(8.dp))
            .background(if (focused) Color.White else fill)
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 12.dp),
    )
}

@Composable
fun TvButton(label: String, onClick: () -> Unit, focusRequester: FocusRequester? = null, primary: Boolean = true, onFocused: () -> Unit = {}) {
    Pill(label, onClick, if (primary) accent else SurfaceVariant, focusRequester, onFocused)
}

@Composable
fun TvChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Pill(text, onClick, if (selected) accent else SurfaceVariant, null) {}
}

/**
 * A titled row of poster cards; a click hands over the item and its media type, [type] where the
 * item has none. The see-all card ends the row only when [onSeeAll] is given.
 */
@Composable
fun MediaRow(
    title: String,
    items: List<MediaItem>,
    type: MediaType = MediaType.MOVIE,
    onOpen: (MediaItem, MediaType) -> Unit,
    modifier: Modifier = Modifier,
    onSeeAll: (() -> Unit)? = null,
) {
    Column(modifier.padding(bottom = 18.dp)) {
        Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(start = screenPadding, bottom = 10.dp))
        LazyRow(
            contentPadding = PaddingValues(horizontal = screenPadding, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            items(
                items.size,
                key = MediaRowKeyLookup({ "${it.mediaType(type).slug}-${it.id}" }, items),
                contentType = MediaRowContentTypeLookup(MediaRowDefaultContentType, items),
            ) { index ->
                with(MediaRowItemContent(items, null, onOpen, type, items)) { invoke(index) }
            }
            if (onSeeAll != null) item(key = "see-all") { with(MediaRowSeeAllItem(onSeeAll)) { invoke() } }
        }
    }
}

/** Holds a row's place while its titles load. */
@Composable
fun RowPlaceholder() {
    Box(Modifier.fillMaxWidth().height(300.dp))
}

/** Runs [block] off the main thread, again when [keys] change: Loading, then Success or Failed. */
@Composable
fun <T> rememberLoad(vararg keys: Any?, block: suspend () -> T): LoadState<T> =
    produceState<LoadState<T>>(LoadState.Loading, *keys) {
        value = LoadState.Loading
        value = try {
            LoadState.Success(withContext(Dispatchers.IO) { block() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadState.Failed(e)
        }
    }.value

/** Requests focus once the target is laid out and can take it, trying each frame for a while. */
suspend fun FocusRequester.requestFocusWhenReady() {
    repeat(100) {
        if (runCatching { requestFocus() }.isSuccess) return
        delay(16)
    }
}
