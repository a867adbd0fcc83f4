// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): the states of a session.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED
}
