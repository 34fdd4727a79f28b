/*
 * The watch history on the device: one entry per title, newest first, kept as a JSON list in
 * SharedPreferences so that it survives a restart of the app.
 */
package com.norrivel.tv.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

data class WatchEntry(
    val type: MediaType,
    val id: Int,
    val title: String,
    val posterPath: String?,
    val season: Int,
    val episode: Int,
) {
    fun toMediaItem() = MediaItem(id, title, posterPath, null, "", 0.0, null, emptyList(), type)
}

class WatchStore(context: Context) {
    private val prefs = context.getSharedPreferences("watch_history", Context.MODE_PRIVATE)

    /** Newest first. */
    fun continueWatching(): List<WatchEntry> {
        val list = JSONArray(prefs.getString(KEY, "[]"))
        return List(list.length()) { i ->
            val o = list.getJSONObject(i)
            WatchEntry(
                MediaType.fromSlug(o.getString("type")), o.getInt("id"), o.getString("title"),
                o.str("poster"), o.getInt("season"), o.getInt("episode"),
            )
        }
    }

    /** (season, episode) last played of the title; (1, 1) when it never played. */
    fun lastWatched(type: MediaType, id: Int): Pair<Int, Int> =
        continueWatching().firstOrNull { it.type == type && it.id == id }?.let { it.season to it.episode } ?: (1 to 1)

    /** Puts the title at the head of the history, replacing its older entry. */
    fun record(type: MediaType, id: Int, title: String, posterPath: String?, season: Int, episode: Int) {
        val entries = listOf(WatchEntry(type, id, title, posterPath, season, episode)) +
            continueWatching().filterNot { it.type == type && it.id == id }
        val json = JSONArray(entries.map {
            JSONObject().put("type", it.type.slug).put("id", it.id).put("title", it.title)
                .put("poster", it.posterPath).put("season", it.season).put("episode", it.episode)
        })
        prefs.edit().putString(KEY, json.toString()).apply()
    }

    private companion object {
        const val KEY = "entries"
    }
}
