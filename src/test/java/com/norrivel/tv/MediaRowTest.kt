/*
 * Composes two MediaRows on their own. One row has a default type and an onSeeAll; the other has
 * neither. The test checks that an untyped item opens with the row's type, a typed item keeps its
 * own type, and "See all" appears only on the row given onSeeAll.
 */
package com.norrivel.tv

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.ui.components.MediaRow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class MediaRowTest {
    @get:Rule(order = 0) val tv = TvMode()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Only id, title and type vary; the other fields are fixed.
     */
    private fun item(id: Int, title: String, type: MediaType?) = MediaItem(id, title, null, null, "", 0.0, "2020-01-01", emptyList(), type)

    @Test fun cardsOpenWithTheirTypeOrTheRowsAndSeeAllOnlyWhenGiven() {
        val opened = mutableListOf<Pair<Int, MediaType>>()
        var seeAll = 0
        compose.setContent {
            Column {
            // Both items share id 1, so only the reported type tells the two clicks apart.
            MediaRow("Shelf", listOf(item(1, "Untyped", null), item(1, "Typed", MediaType.MOVIE)), MediaType.TV, { m, t -> opened += m.id to t }, onSeeAll = { seeAll++ })
            MediaRow("Plain", listOf(item(3, "Other", null)), onOpen = { _, _ -> })
            }
        }
        compose.onNodeWithText("Shelf").assertExists()
        compose.onNodeWithText("Untyped").performClick()
        compose.onNodeWithText("Typed").performClick()
        assertEquals(listOf(1 to MediaType.TV, 1 to MediaType.MOVIE), opened)
        // Only Shelf passes onSeeAll, so exactly one link exists.
        compose.onAllNodesWithText("See all").assertCountEquals(1)
        compose.onNodeWithText("See all").performClick()
        assertEquals(1, seeAll)
    }
}
