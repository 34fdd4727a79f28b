/*
 * The full-screen player: a WebView showing the title's embed page from the API, which records
 * what plays in the watch history. For a series, the episode panel is drawn over it through
 * PlayerScreenLambda.
 */
package com.norrivel.tv.player

import android.util.Log
import android.view.KeyEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbRepository
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.rememberLoad

/**
 * The season and the episode live here as state. Changing either loads a new embed page and writes
 * the history again. The panel only reports choices back through the lambdas handed to
 * PlayerScreenLambda.
 */
@Composable
internal fun PlayerScreen(type: MediaType, id: Int, initialSeason: Int, initialEpisode: Int, onExit: () -> Unit) {
    val context = LocalContext.current
    val repository = remember { TmdbRepository.get(context) }
    val store = remember { WatchStore(context) }
    var season by remember { mutableIntStateOf(initialSeason) }
    var episode by remember { mutableIntStateOf(initialEpisode) }
    var panelOpen by remember { mutableStateOf(false) }
    // Details load once per title. They give the name and the poster for the history and, for a
    // series, the panel's title line and season list.
    val details = rememberLoad(type, id) { repository.details(type, id) }
    // The WebView is built once and kept across recompositions, so a new episode loads a new URL
    // into the same view.
    val webView = remember {
        WebView(context).apply {
            // Embed pages play through their scripts.
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    Log.w(PlayerActivity.TAG, "${request.url}: ${error.description}")
                }
            }
        }
    }
    // The effect is keyed on the one remembered WebView, so it starts once and is disposed when
    // the player leaves composition.
    DisposableEffect(webView) { EmbedWebViewEffect(webView) }
    // The first composition loads the starting episode and each change of season or episode loads
    // the new one. A film never changes either, so its page loads once.
    LaunchedEffect(season, episode) { webView.loadUrl(repository.embedUrl(type, id, season, episode)) }
    // Nothing is recorded until the details succeed. After that an entry is written then and again
    // on each season or episode change, and a failed load records nothing.
    LaunchedEffect(details, season, episode) {
        when (details) {
            is LoadState.Success -> details.value.let { store.record(type, id, it.displayTitle, it.posterPath, season, episode) }
            is LoadState.Failed -> Log.w(PlayerActivity.TAG, "No details of $type $id", details.error)
            LoadState.Loading -> Unit
        }
    }
    // Back first closes an open episode panel, and exits only when the panel is already closed.
    BackHandler { if (panelOpen) panelOpen = false else onExit() }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView({ webView }, Modifier.fillMaxSize())
        if (type == MediaType.TV) {
            val loaded = (details as? LoadState.Success)?.value
            // The episodes reload whenever the season changes. While they load, or after a
            // failure, the list is empty, so Next does nothing and the panel shows no episodes.
            val episodes = (rememberLoad(id, season) { repository.season(id, season) } as? LoadState.Success)?.value?.episodes.orEmpty()
            // Choosing a season restarts at episode 1. Previous stops at 1 and Next stops at the
            // last loaded episode: with 10 episodes, Next at episode 10 leaves it there. Menu
            // opens the panel and Back closes it.
            PlayerScreenLambda(
                loaded?.displayTitle.orEmpty(), panelOpen, season, episode, loaded?.seasonNumbers.orEmpty(), episodes, episodes.size,
                { s -> season = s as Int; episode = 1 },
                { e -> episode = e as Int },
                { panelOpen = true },
                { panelOpen = false },
                { if (episode > 1) episode-- },
                { if (episode < episodes.size) episode++ },
                KeyEvent.KEYCODE_MENU,
                KeyEvent.KEYCODE_BACK,
            ).invoke(currentComposer, 0)
        }
    }
}
