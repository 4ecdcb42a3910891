/*
 * A WebViewClient with no overrides; its constructor does not keep the activity it receives.
 */
package com.a.promo;

import android.webkit.WebViewClient;

/**
 * The page's WebViewClient: with one set, the page and its links load inside the game's WebView.
 */
class PromoWebViewClient extends WebViewClient {
	PromoWebViewClient(FlashGameActivity activity) {
	}
}
