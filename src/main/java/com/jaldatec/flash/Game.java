/*
 * Adds no behaviour of its own; onCreate only forwards the saved state to FlashGameActivity.
 */
package com.jaldatec.flash;

import android.os.Bundle;

import com.a.promo.FlashGameActivity;

public class Game extends FlashGameActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
