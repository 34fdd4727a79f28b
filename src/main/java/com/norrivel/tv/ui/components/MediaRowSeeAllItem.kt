/*
 * Wraps a see-all callback as a lazy-list item that renders a SeeAllCard calling it on click.
 */
package com.norrivel.tv.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MediaRowSeeAllItem(private val onSeeAll: () -> Unit) {
    @Composable
    fun LazyItemScope.invoke() {
        SeeAllCard(onClick = onSeeAll)
    }
}
