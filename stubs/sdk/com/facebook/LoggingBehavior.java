// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): what the SDK may log.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
