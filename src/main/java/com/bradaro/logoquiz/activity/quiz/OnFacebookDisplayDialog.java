/*
 * Declares one callback that receives a dialog name and an argument Bundle.
 */
package com.bradaro.logoquiz.activity.quiz;

import android.os.Bundle;

public interface OnFacebookDisplayDialog {

	public void displayFacebookDialog(String name, Bundle args);
}
