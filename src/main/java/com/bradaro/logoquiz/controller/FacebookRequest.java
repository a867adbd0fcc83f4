package com.bradaro.logoquiz.controller;

import android.content.Context;
import android.os.Bundle;

import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.quiz.OnFacebookDisplayDialog;
import com.facebook.Request;
import com.facebook.Session;

/**
 * Builds the Facebook requests of the free-credit bonus.
 */
public class FacebookRequest {

	private final Context context;

	public FacebookRequest(Context context) {
		this.context = context;
	}

	/**
	 * Asks for the player's friends. Once answered, the "apprequests" dialog is asked for, so the
	 * player picks whom to invite; the caller executes the request.
	 */
	public Request invitFriends(Session session, final OnFacebookDisplayDialog displayDialog) {
		return new Request(session, "me/friends", new Request.Callback() {

			@Override
			public void onCompleted(Request request) {
				Bundle params = new Bundle();
				params.putString("message", context.getString(R.string.facebook_invit_message));
				displayDialog.displayFacebookDialog("apprequests", params);
			}
		});
	}
}
