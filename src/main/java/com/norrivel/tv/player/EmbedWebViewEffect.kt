/*
 * On disposal, replaces the page with about:blank and then destroys the WebView, which must not be
 * used afterwards.
 */
package com.norrivel.tv.player

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

internal class EmbedWebViewEffect(private val webView: WebView) : DisposableEffectResult {
    override fun dispose() {
        webView.loadUrl("about:blank")
        webView.destroy()
    }
}
