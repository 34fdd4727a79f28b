/*
 * The titles, details, seasons and episodes that the API returns, and the Discover shelves of the
 * home screen.
 */
package com.norrivel.tv.data

enum class MediaType(val slug: String) {
    MOVIE("movie"),
    TV("tv");

    companion object {
        /** An unknown or missing slug reads as a film. */
        fun fromSlug(slug: String?): MediaType = entries.firstOrNull { it.slug == slug } ?: MOVIE
    }
}

/** The year part of an API date such as "2019-05-30"; null when there is none. */
internal fun yearOf(date: String?): String? = date?.take(4)?.takeIf { it.length == 4 }

/** One title of a list. [type] is null where the API leaves the media type out (Discover). */
data class MediaItem(
    val id: Int,
    val displayTitle: String,
    val posterPath: String?,
    val backdropPath: String?,
    val overview: String,
    val voteAverage: Double,
    val date: String?,
    val genreIds: List<Int>,
    val type: MediaType?,
) {
    val year: String? get() = yearOf(date)
    fun mediaType(fallback: MediaType): MediaType = type ?: fallback
}

data class Genre(val name: String)

data class CastMember(val id: Int, val name: String, val character: String, val profilePath: String?)

data class MediaDetails(
    val id: Int,
    val displayTitle: String,
    val posterPath: String?,
    val backdropPath: String?,
    val overview: String,
    val voteAverage: Double,
    val date: String?,
    val runtimeMinutes: Int?,
    val numberOfSeasons: Int,
    val seasonNumbers: List<Int>,
    val genres: List<Genre>,
    val cast: List<CastMember>,
) {
    val year: String? get() = yearOf(date)
}

data class Episode(
    val id: Int,
    val episodeNumber: Int,
    val name: String,
    val stillPath: String?,
    val airDate: String?,
    val runtime: Int?,
    val overview: String?,
)

data class SeasonDetails(val seasonNumber: Int, val episodes: List<Episode>)

class DiscoverPage(val results: List<MediaItem>)

/** A Discover query with its shelf name; [filters] are the API's query parameters. */
data class Preset(val name: String, val type: MediaType, val filters: Map<String, String>)

val HOME_SHELVES = listOf(
    Preset("Popular Films", MediaType.MOVIE, mapOf("sort_by" to "popularity.desc")),
    Preset("Top Rated Series", MediaType.TV, mapOf("sort_by" to "vote_average.desc", "vote_count.gte" to "100")),
    Preset("Crime Films", MediaType.MOVIE, mapOf("with_genres" to "80", "sort_by" to "popularity.desc")),
)

/** The API's genre ids for films and series. */
private val GENRES = mapOf(
    28 to "Action", 12 to "Adventure", 16 to "Animation", 35 to "Comedy", 80 to "Crime",
    99 to "Documentary", 18 to "Drama", 10751 to "Family", 14 to "Fantasy", 36 to "History",
    27 to "Horror", 10402 to "Music", 9648 to "Mystery", 10749 to "Romance", 878 to "Science Fiction",
    53 to "Thriller", 10752 to "War", 37 to "Western", 10759 to "Action & Adventure", 10762 to "Kids",
    10763 to "News", 10764 to "Reality", 10765 to "Sci-Fi & Fantasy", 10766 to "Soap", 10767 to "Talk",
    10768 to "War & Politics",
)

/** Names of the known genres among [ids], at most three, joined as the meta lines show them. */
fun genreNames(ids: List<Int>): String = ids.mapNotNull { GENRES[it] }.take(3).joinToString(" · ")
