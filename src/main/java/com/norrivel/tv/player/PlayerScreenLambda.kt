/*
 * Wraps a two-argument function that forwards fifteen captured values, plus both call arguments,
 * to playerScreenLambdaBody.
 */
package com.norrivel.tv.player

import androidx.compose.runtime.Composer

@Suppress("UNCHECKED_CAST")
internal class PlayerScreenLambda(private val text: String, private val flag: Boolean, private val indexA: Int, private val indexB: Int, private val itemsA: List<*>, private val itemsB: List<*>, private val count: Int, private val onFirst: (Any?) -> Any?, private val onSecond: (Any?) -> Any?, private val onA: () -> Any?, private val onB: () -> Any?, private val onC: () -> Any?, private val onD: () -> Any?, private val codeA: Int, private val codeB: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a Composer and p2 an Int; any other argument makes the cast throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = playerScreenLambdaBody(
        text, flag, indexA, indexB, itemsA, itemsB, count, onFirst, onSecond,
        onA, onB, onC, onD, codeA, codeB,
        p1 as Composer, p2 as Int,
    )
}
