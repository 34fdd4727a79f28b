/*
 * Builds the URLs of the API's images from their paths and a size such as "w300".
 */
package com.norrivel.tv.data

object TmdbImage {
    private const val BASE = "https://image.tmdb.org/t/p/"

    /** Null when the title has no such image. */
    fun url(path: String?, size: String = "w342"): String? = path?.let { BASE + size + it }
}
