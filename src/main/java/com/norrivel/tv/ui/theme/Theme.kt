/*
 * The app's colours and the theme composable that every screen is drawn in.
 */
package com.norrivel.tv.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/** Also res/values/colors.xml's background, the windows' colour. */
val background = Color(0xFF0B0F14)
val SurfaceVariant = Color(0xFF1C2430)
val ChillflixCyan = Color(0xFF2BD9E8)
val accent = ChillflixCyan
val muted = Color(0xFF9AA5B4)
val star = Color(0xFFFFC83D)

@Composable
fun ChillFlixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(primary = accent, background = background, surface = background, surfaceVariant = SurfaceVariant),
    ) {
        CompositionLocalProvider(LocalContentColor provides Color.White, content = content)
    }
}
