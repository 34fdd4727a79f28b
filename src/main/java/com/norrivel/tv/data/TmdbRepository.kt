/*
 * The client of the app's API at the string api_base_url: plain HttpURLConnection requests whose
 * JSON answers org.json reads. Every call blocks, so callers run it off the main thread; an HTTP
 * error or an unreachable server throws.
 */
package com.norrivel.tv.data

import android.content.Context
import com.norrivel.tv.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class TmdbRepository private constructor(private val baseUrl: String) {

    /**
     * [window] goes into the path as given, without encoding; the answer's results array becomes
     * the list, and an answer without one gives an empty list.
     */
    fun trending(window: String): List<MediaItem> = items(fetch("trending/all/$window"))

    fun discover(type: MediaType, filters: Map<String, String>): DiscoverPage {
        // Each key and value is form-encoded separately, so a value holding & or = stays one
        // parameter; mapOf keeps insertion order, so the Crime Films shelf gives
        // with_genres=80&sort_by=popularity.desc. Empty filters leave a bare ? on the path.
        val query = filters.entries.joinToString("&") { (k, v) -> "${encode(k)}=${encode(v)}" }
        return DiscoverPage(items(fetch("discover/${type.slug}?$query")))
    }

    fun details(type: MediaType, id: Int): MediaDetails {
        // append_to_response=credits brings the cast back inside the same answer, under
        // credits.cast, so one request fills the whole MediaDetails.
        val o = fetch("${type.slug}/$id?append_to_response=credits")
        // Missing fields fall back rather than fail. The overview becomes an empty string and the
        // rating 0.0. A runtime of 0 or none becomes null, and missing seasons, genres or cast
        // give empty lists. Only id, each season's season_number, each genre's name and each cast
        // member's id and name are required, and getInt or getString throws a JSONException when
        // they are absent.
        return MediaDetails(
            id = o.getInt("id"),
            displayTitle = o.title(),
            posterPath = o.str("poster_path"),
            backdropPath = o.str("backdrop_path"),
            overview = o.optString("overview"),
            voteAverage = o.optDouble("vote_average", 0.0),
            date = o.date(),
            runtimeMinutes = o.optInt("runtime").takeIf { it > 0 },
            numberOfSeasons = o.optInt("number_of_seasons"),
            seasonNumbers = o.objects("seasons").map { it.getInt("season_number") },
            genres = o.objects("genres").map { Genre(it.getString("name")) },
            cast = o.optJSONObject("credits")?.objects("cast").orEmpty().map {
                // A missing character reads as an empty string, while a missing profile picture
                // stays null.
                CastMember(it.getInt("id"), it.getString("name"), it.optString("character"), it.str("profile_path"))
            },
        )
    }

    fun season(id: Int, season: Int): SeasonDetails {
        val o = fetch("tv/$id/season/$season")
        // The season number is read back from the answer, not taken from [season]; a season
        // without an episodes array gives an empty list.
        return SeasonDetails(o.getInt("season_number"), o.objects("episodes").map {
            // runtime is tested with isNull first because getInt throws on a JSON null or missing
            // key. A missing name becomes an empty string, while the still, air date and overview
            // stay null.
            Episode(
                id = it.getInt("id"),
                episodeNumber = it.getInt("episode_number"),
                name = it.optString("name"),
                stillPath = it.str("still_path"),
                airDate = it.str("air_date"),
                runtime = if (it.isNull("runtime")) null else it.getInt("runtime"),
                overview = it.str("overview"),
            )
        })
    }

    /**
     * Recommendations arrive as a results list, like trending and Discover, so they go through the
     * same items() mapping.
     */
    fun recommendations(type: MediaType, id: Int): List<MediaItem> = items(fetch("${type.slug}/$id/recommendations"))

    /** The page the player loads: a film by id, an episode by id, season and episode. */
    fun embedUrl(type: MediaType, id: Int, season: Int, episode: Int): String =
        if (type == MediaType.TV) "${baseUrl}embed/tv/$id/$season/$episode" else "${baseUrl}embed/movie/$id"

    /**
     * Every request goes through here, with [path] appended directly to baseUrl and no slash
     * added, so [path] carries its own query.
     */
    private fun fetch(path: String): JSONObject {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        // A server that does not accept within 5 s, or stalls a read for 10 s, makes the call
        // throw instead of blocking its thread without end.
        connection.connectTimeout = 5_000
        connection.readTimeout = 10_000
        try {
            // Reading responseCode sends the request and waits for the status. Any status outside
            // 200..299 becomes an IOException naming the status and path, which rememberLoad turns
            // into Failed.
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for $path")
            // The whole body is read into memory and must be a JSON object; an array or any other
            // text makes the constructor throw JSONException.
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            // disconnect runs after the body is read and also after any throw.
            connection.disconnect()
        }
    }

    companion object {
        @Volatile private var instance: TmdbRepository? = null

        /** The one client of this process. */
        fun get(context: Context): TmdbRepository = instance ?: synchronized(this) {
            // This second check runs under the lock, so two threads that both saw null still build
            // only one client. The context serves only to read api_base_url once, through the
            // application context, and later calls ignore their context.
            instance ?: TmdbRepository(context.applicationContext.getString(R.string.api_base_url)).also { instance = it }
        }

        /**
         * URLEncoder form-encodes in UTF-8: a space becomes +, & becomes %26 and = becomes %3D.
         */
        private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")

        /**
         * Each entry of results becomes a MediaItem. Missing genre_ids give an empty list, and a
         * media_type that is neither movie nor tv still reads as MOVIE through fromSlug.
         */
        private fun items(o: JSONObject) = o.objects("results").map {
            MediaItem(
                id = it.getInt("id"),
                displayTitle = it.title(),
                posterPath = it.str("poster_path"),
                backdropPath = it.str("backdrop_path"),
                overview = it.optString("overview"),
                voteAverage = it.optDouble("vote_average", 0.0),
                date = it.date(),
                genreIds = it.optJSONArray("genre_ids")?.let { a -> List(a.length()) { i -> a.getInt(i) } }.orEmpty(),
                type = it.str("media_type")?.let(MediaType::fromSlug),
            )
        }
    }
}

/** Null for a missing or JSON-null value, where optString would give "null". */
internal fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * A missing key or a value that is not an array gives an empty list; an element that is not an
 * object makes getJSONObject throw.
 */
internal fun JSONObject.objects(key: String): List<JSONObject> =
    optJSONArray(key)?.let { a -> List(a.length()) { a.getJSONObject(it) } }.orEmpty()

/** Films have a title and a release date, series a name and a first air date. */
private fun JSONObject.title() = str("title") ?: optString("name")
/**
 * A release date wins; without one the first air date is used, and with neither the date, and so
 * the year, is null.
 */
private fun JSONObject.date() = str("release_date") ?: str("first_air_date")

