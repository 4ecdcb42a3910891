/*
 * A MarketLinkListener that opens market_name instead of link_url.
 */
package com.a.promo;

class MarketOpenListener extends MarketLinkListener {
	MarketOpenListener(FlashGameActivity activity) {
		super(activity, FlashGameActivity.market_name);
	}
}
