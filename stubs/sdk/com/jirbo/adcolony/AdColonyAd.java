// Stand-in for the AdColony video ad SDK (an ad service): the outcome of one ad attempt.
package com.jirbo.adcolony;

public class AdColonyAd {

	boolean shown;

	public boolean shown() {
		return shown;
	}
}
