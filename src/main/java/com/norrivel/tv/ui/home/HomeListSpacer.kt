package com.norrivel.tv.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 40dp spacer item for the home list. */
internal val homeListSpacer: @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.height(40.dp))
}
