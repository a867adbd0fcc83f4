// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): the player cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
