/*
 * Adds no behaviour of its own; onCreate only passes the saved state on to PromoActivity.
 */
package com.jaldatec.flash;

import android.os.Bundle;

import com.a.promo.PromoActivity;

public class Main extends PromoActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

}
