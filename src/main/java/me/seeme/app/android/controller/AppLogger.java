/*
 * Static info, debug and error logging hooks whose bodies are empty, so calls have no effect.
 */
package me.seeme.app.android.controller;

public class AppLogger {

    public static void info(String message) {
    }

    public static void debug(String message) {
    }

    public static void error(String message) {
    }
}
