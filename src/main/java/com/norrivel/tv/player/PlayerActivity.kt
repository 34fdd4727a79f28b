/*
 * Hosts full-screen playback: start packs the media type slug, id, season and episode into intent
 * extras, and onCreate reads them back under the same private keys and hands them to the composed
 * player screen. That screen's exit callback finishes the activity.
 */
package com.norrivel.tv.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.ui.theme.ChillFlixTheme

/**
 * Playback host. Started by [start].
 */
class PlayerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the screen from sleeping during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val type = MediaType.fromSlug(intent.getStringExtra(EXTRA_TYPE))
        // A missing id reads as 0, and a missing season or episode reads as 1, which matches the
        // defaults in start.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val season = intent.getIntExtra(EXTRA_SEASON, 1)
        val episode = intent.getIntExtra(EXTRA_EPISODE, 1)

        setContent {
            ChillFlixTheme {
                PlayerScreen(
                    type = type,
                    id = id,
                    initialSeason = season,
                    initialEpisode = episode,
                    onExit = { finish() },
                )
            }
        }
    }

    companion object {
        const val TAG = "ChillFlixPlayer"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_ID = "id"
        private const val EXTRA_SEASON = "season"
        private const val EXTRA_EPISODE = "episode"

        /** Opens the player for a movie, or a specific TV episode. */
        fun start(context: Context, type: MediaType, id: Int, season: Int = 1, episode: Int = 1) {
            // Season and episode are always sent, even for a movie, because start defaults both to
            // 1.
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
                    .putExtra(EXTRA_TYPE, type.slug)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_SEASON, season)
                    .putExtra(EXTRA_EPISODE, episode)
            )
        }
    }
}
