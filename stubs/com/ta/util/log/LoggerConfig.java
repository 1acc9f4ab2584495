/*
 * Replacement of ThinkAndroid's LoggerConfig for this build: the debug-logging switch. This build's
 * TALogger has only e() (the one the code calls), which logs errors either way, so nothing else
 * depends on it.
 */
package com.ta.util.log;

public class LoggerConfig {

	public static boolean DEBUG = true;
}
