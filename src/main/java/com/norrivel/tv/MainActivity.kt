/*
 * The launcher activity and the shell of the app: the home screen, and over it the see-all and
 * detail screens that were opened from it, Back going back one screen and leaving from home.
 */
package com.norrivel.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.ui.detail.DetailScreen
import com.norrivel.tv.ui.home.HomeScreen
import com.norrivel.tv.ui.home.SeeAllScreen
import com.norrivel.tv.ui.theme.ChillFlixTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ChillFlixTheme { Shell() } }
    }
}

private sealed interface Screen {
    data class SeeAll(val presetName: String) : Screen
    data class Detail(val type: MediaType, val id: Int) : Screen
}

@Composable
private fun Shell() {
    // The screens opened over home, the last one showing.
    val stack = remember { mutableStateListOf<Screen>() }
    BackHandler(enabled = stack.isNotEmpty()) { stack.removeAt(stack.lastIndex) }
    val open: (MediaType, Int) -> Unit = { type, id -> stack.add(Screen.Detail(type, id)) }
    val top = stack.lastOrNull()
    key(top) {
        when (top) {
            null -> HomeScreen(onOpen = open, onSeeAll = { stack.add(Screen.SeeAll(it)) })
            is Screen.SeeAll -> SeeAllScreen(top.presetName, open)
            is Screen.Detail -> DetailScreen(top.type, top.id, open)
        }
    }
}
