package com.dalraren.shared.util;

/**
 * Tells which platform the program runs on.
 */
public class Platform {
    public static boolean isWindows() {
        return BrowserLauncher.isWindows();
    }
}
