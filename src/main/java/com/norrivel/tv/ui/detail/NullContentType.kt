/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.norrivel.tv.ui.detail

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
