// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): the logging settings.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}
}
