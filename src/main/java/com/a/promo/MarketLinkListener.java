/*
 * Dialog listener that opens its url with an ACTION_VIEW intent, so the system chooses the app
 * that handles the address. The url is fixed at construction, so the one-argument constructor
 * reads link_url when the listener is built, not when the button is clicked.
 */
package com.a.promo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address, link_url unless a subclass names another.
 */
class MarketLinkListener implements DialogInterface.OnClickListener {
	private final FlashGameActivity activity;
	private final String url;

	MarketLinkListener(FlashGameActivity activity) {
		this(activity, FlashGameActivity.link_url);
	}

	MarketLinkListener(FlashGameActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
