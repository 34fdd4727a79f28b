/*
 * Draws one cast card in a lazy list, picking the member by index from the list given at
 * construction. The card stacks a circular 96dp portrait, the person's name and their character,
 * each text cut to one line with an ellipsis.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.CastMember
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.ui.components.TvImage
import com.norrivel.tv.ui.theme.muted

class CastMemberItem(
    private val items: List<CastMember>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within items, or the lookup throws before anything is drawn.
        val member = items[index]
        Column(
            modifier = Modifier.width(110.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Passes profilePath and the size string "w185" to TmdbImage.url and uses the name as
            // the image description. Clipping the square 96dp size with CircleShape makes it
            // round.
            TvImage(
                TmdbImage.url(member.profilePath, "w185"),
                member.name,
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape)
            )

            Text(
                member.name,
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(top = 8.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The character line uses the muted color to set it apart from the white name above.
            Text(
                member.character,
                color = muted,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
