/*
 * Adds one item to a parent lazy list: a "Cast" heading above a horizontal row with one
 * CastMemberItem per cast member. The heading and the row both use the screenPadding inset, so they
 * line up on the left edge.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.norrivel.tv.data.CastMember
import com.norrivel.tv.ui.components.screenPadding

internal class CastRowContent(
    private val cast: List<CastMember>,
) {
    /**
     * Called as an extension inside the parent list's builder. The whole section is a single item,
     * so it scrolls as one block.
     */
    fun LazyListScope.content() {
        item {
            Column(
                modifier = Modifier.padding(bottom = 18.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    "Cast",
                    style = MaterialTheme.typography.titleLarge,
                    color = Color.White,
                    modifier = Modifier.padding(start = screenPadding, bottom = 10.dp)
                )
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    contentPadding = PaddingValues(horizontal = screenPadding, vertical = 6.dp)
                ) {
                    // Row items are keyed by id, and Compose needs these keys to be unique, so
                    // duplicate ids fail. An empty cast list still shows the heading.
                    items(cast.size, key = { cast[it].id }) { CastMemberItem(cast)(this, it) }
                }
            }
        }
    }
}
