/*
 * Turns a per-item key function into a per-index one; index must lie within items.
 */
package com.norrivel.tv.ui.detail

class IndexedItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return this.key.invoke(this.items[index])
    }
}
