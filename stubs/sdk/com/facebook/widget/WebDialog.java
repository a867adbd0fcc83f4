// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): the request and feed dialogs.
// There is no web page here: the dialog is a plain one that names its action. Dismissed, it
// completes as cancelled; complete(values) ends it with the values that Facebook would return.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private OnCompleteListener listener;
	private boolean completed;

	private WebDialog(Context context, String action) {
		super(context);
		setTitle(action);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!completed) {
					finish(null, new FacebookOperationCanceledException("User canceled dialog"));
				}
			}
		});
	}

	public void complete(Bundle values) {
		finish(values, null);
		dismiss();
	}

	private void finish(Bundle values, FacebookException error) {
		completed = true;
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public static class Builder {

		private final WebDialog dialog;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			dialog = new WebDialog(context, action);
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			dialog.listener = listener;
			return this;
		}

		public WebDialog build() {
			return dialog;
		}
	}
}
