/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.norrivel.tv.ui.detail

object NullContentType : Function1<Any?, Any?> {
    override operator fun invoke(it: Any?): Any? {
        return null
    }
}
