package com.norrivel.tv.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * `item { ... }` content for the detail screen's `LazyColumn`: a 40dp spacer.
 */
internal val detailBottomSpacer: @Composable LazyItemScope.() -> Unit = {
	Box(modifier = Modifier.height(40.dp))
}
