/*
 * Runs the game under GameHost inside a Robolectric test and prints the visible text of its
 * screens to standard output. The launcher activity is started, and its decor view is walked depth
 * first. When the tap property is Play, the Play image is clicked. Robolectric only records the
 * activity that this click asks for, so the code builds and sets up that activity itself before
 * printing it.
 */
package com.bradaro.logoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under its host and prints what the screen shows. With -Dtap=Play it then taps
 * Play and prints the quiz screen. Not a test: mvn -q test -Dtest=StartApp [-Dtap=Play]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameHost.start();
		Activity activity = GameHost.launch();
		print(activity);
		if ("Play".equals(System.getProperty("tap"))) {
			activity.findViewById(R.id.home_activity_image_play).performClick();
			// The intent the click asked to start; its class name picks the activity class to
			// build.
			Intent next = shadowOf(activity).getNextStartedActivity();
			Activity quiz = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			GameHost.idle();
			print(quiz);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden view hides its whole subtree, so its children are not visited either.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children of a ListView get an extra dash so list rows stand apart; children of
				// other groups keep the parent's indent.
				print(group.getChildAt(i), group instanceof android.widget.ListView ? indent + "  - " : indent);
			}
		}
	}
}
