/*
 * Holds one compile-time int constant, app_name, whose value javac inlines into callers.
 */
package com.lormevo;

public final class R$string {
    public static final int app_name = 2130903040;
}
