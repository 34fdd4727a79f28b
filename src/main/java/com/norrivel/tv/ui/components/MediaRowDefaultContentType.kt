/*
 * Gives every row item one shared content type by ignoring the item.
 */
package com.norrivel.tv.ui.components

/**
 * Default content type for row items: every item maps to null.
 */
internal object MediaRowDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
