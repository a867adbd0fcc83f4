// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): the logging settings. Nothing
// is logged here, so a logging behaviour changes nothing.
package com.facebook;

public class Settings {

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
