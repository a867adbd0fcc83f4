package com.bradaro.logoquiz.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities so that a quit can finish all of them at once.
 */
public class ActivitiesManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Activities finished since the last call are forgotten, so none is kept after it closed.
	 */
	public static void addActivity(Activity activity) {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		activities.add(activity);
	}

	/**
	 * Finishes every activity added so far and forgets them.
	 */
	public static void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
