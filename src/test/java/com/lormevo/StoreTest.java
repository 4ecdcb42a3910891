/*
 * Starts BasicMingStore with no settings. It then checks that the Theme singleton holds a typeface
 * and all thirteen bitmaps, that the store finishes during setup, and that app_name reads "Games".
 */
package com.lormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sylelin.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Test
	public void storeLoadsItsArtThenClosesForWantOfSettings() {
		BasicMingStore store = Robolectric.buildActivity(BasicMingStore.class).setup().get();
		Theme theme = Theme.getInstance();
		assertNotNull(theme.getTypeface());
		for (Object bitmap : new Object[] {theme.getBackBitmap(), theme.getTimeBitmap(), theme.getLetterBitmap(),
				theme.getMoreBitmap(), theme.getDownloadBitmap(), theme.getSearchBitmap(), theme.getDeleteBitmap(),
				theme.getSearchButtonBitmap(), theme.getPlayBitmap(), theme.getCloseBitmap(),
				theme.getDefaultBitmap(), theme.getIcon2Bitmap(), theme.getIconBitmap()}) {
			assertNotNull(bitmap);
		}
		// With no settings present the store is already finishing once setup returns, yet the art
		// above has been loaded first.
		assertTrue(store.isFinishing());
		assertEquals("Games", store.getString(R$string.app_name));
	}
}
