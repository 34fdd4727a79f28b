/*
 * Models a load as in progress, succeeded with a value, or failed.
 */
package com.norrivel.tv.ui.components

sealed interface LoadState<out T> {
    /**
     * Typed as Nothing so that, with out T, it fits any LoadState<T>.
     */
    data object Loading : LoadState<Nothing>
    data class Success<T>(val value: T) : LoadState<T>
    data class Failed(val error: Throwable) : LoadState<Nothing>
}
