package com.cydevan.swf.game;

/**
 * Empty subclass; it behaves exactly like com.jaldatec.flash.Main under another package name.
 */
public class Main extends com.jaldatec.flash.Main 
{
}
