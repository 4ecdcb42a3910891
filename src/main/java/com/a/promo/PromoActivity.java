package com.a.promo;

/**
 * The flash app's start: nothing gives it more than the game screen, so it is that screen.
 */
public class PromoActivity extends FlashGameActivity {
}
