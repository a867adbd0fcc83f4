/*
 * Declares one no-argument callback method for implementers to supply.
 */
package com.bradaro.logoquiz.activity.quiz;

public interface OnFinishAnimationListener {
	public void onAnimationFinish();
}
