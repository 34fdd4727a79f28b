/*
 * Adapts a per-item content-type function to a per-index one by reading items[index] first.
 */
package com.norrivel.tv.ui.detail

class IndexedContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
